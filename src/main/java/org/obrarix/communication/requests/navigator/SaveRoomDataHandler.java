/*
 * Applies a room owner's settings change. It first checks that the sender is in the room named by
 * the request and holds owner rights, then reads and checks each field in the order the message
 * lays them out. Next it writes the fields into the room's info and saves them, and finally
 * replies to the sender and broadcasts to the room. A bad name, user limit or tag count ends the
 * call before any field is assigned.
 */
package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomCategory;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class SaveRoomDataHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int roomId = request.readInt();
        // Matching the id against the session's current room stops an owner from editing a room
        // they are not in.
        if (!session.inRoom() ||
                roomId != session.getRoomInstance().getInfo().id ||
                !session.getRoomUser().hasRoomOwner) {
            return;
        }

        Room room = session.getRoomInstance().getInfo();

        // Read and verify values
        String name = SecurityUtil.filterStr(request.readStr());
        // A name that is empty after filtering rejects the whole save.
        if (name.length() == 0) {
            return;
        }

        String description = SecurityUtil.filterStr(request.readStr());

        byte state = (byte)request.readInt();
        // An out-of-range state is not rejected; a value of 5, for example, becomes 0.
        if (state < 0 || state > 2) {
            state = 0;
        }

        String password = SecurityUtil.filterStr(request.readStr());

        int maxUsers = request.readInt();
        // Only 10, 15, 20 or 25 are accepted; a value of 30 aborts the save.
        if (maxUsers != 10 && maxUsers != 15 && maxUsers != 20 && maxUsers != 25) {
            return;
        }

        int categoryId = request.readInt();
        RoomCategory category = RoomNavigator.getInstance().getCategory(categoryId);
        // An unknown or inaccessible category keeps the room's current one, and the save goes on.
        if (category == null || !category.isAccessibleTo(session.getUser())) {
            categoryId = room.categoryId;
            session.sendNotif("You are not allowed to use this room category. Category has not been changed.");
        }

        String[] tags = SecurityUtil.filterStrArray(request.readStrArray());
        if (tags.length > 2) {
            return;
        }

        // Assign new values
        room.name = name;
        room.description = description;
        room.state = state;
        room.password = password;
        room.usersMax = maxUsers;
        room.categoryId = categoryId;
        room.tags = tags;

        // These reads must stay in this place in the read order, since each read consumes the next
        // value in the message.
        room.allowPets = request.readFixedBool();
        room.allowPetsEat = request.readFixedBool();
        room.allowWalkthrough = request.readFixedBool();
        room.hideWalls = request.readFixedBool();

        room.saveSettings();

        // Write results
        response.init(467);
        response.appendInt(room.id);
        session.send(response);

        // The same response object is reused by initialising it again.
        response.init(456);
        response.appendInt(room.id);
        session.getRoomInstance().broadcast(response);
    }
}

package org.obrarix.communication.requests.navigator;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomCategory;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;

/**
 * Gets the popular rooms in a certain category.
 */
public class GetPopularRoomsHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int categoryId = request.readParseFixedInt();
        List<Room> rooms;

        if (categoryId == -1) {
            rooms = RoomNavigator.getInstance().getBusiestGuestRooms();
        }
        else {
            RoomCategory category = RoomNavigator.getInstance().getCategory(categoryId);
            if (category == null) {
                return;
            }

            rooms = category.rooms;
        }

        response.init(451);

        response.appendInt(categoryId); // ID
        response.appendInt(1); // Response type
        response.appendStr(""); // Deleted rooms?

        response.appendInt(rooms.size()); // Room count?

        // Send data
        for (Room room : rooms) {
            response.appendObject(room);
        }

        session.send(response);
    }
}

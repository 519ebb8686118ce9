package org.obrarix.communication.requests.navigator;

import java.util.Map;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;

/**
 * Gets the editable room data.
 */
public class GetRoomEditDataHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // TODO Add some error handling, just in case..
        // Possibly check if the user has rights in the current room?
        if (!session.inRoom()) {
            // Outside a room there is nothing to edit, so no reply is sent at all.
            return;
        }
        Room roomInfo = session.getRoomInstance().getInfo();

        // The writes below form the wire layout the client reads in order; reordering or dropping
        // one shifts every later field.
        response.init(465);
        response.appendInt(roomInfo.id); // Room ID
        response.appendStr(roomInfo.name); // Room name
        response.appendStr(roomInfo.description); // Room description
        response.appendInt(roomInfo.state); // Room access state
        response.appendInt(roomInfo.categoryId); // Room category ID
        response.appendInt(roomInfo.usersMax); // Room max users
        response.appendInt(25); // Max for user list (10/15/20/25)
        response.appendStrList(roomInfo.tags); // Room tags

        // Write users with rights
        response.appendInt(session.getRoomInstance().getUsersWithRights().size());
        // Each entry goes out as id then name, so the count written just before must equal the
        // number of entries the loop writes.
        for (Map.Entry<Integer, String> user : session.getRoomInstance().getUsersWithRights()) {
            response.appendInt(user.getKey());
            response.appendStr(user.getValue());
        }
        response.appendInt(session.getRoomInstance().getUsersWithRights().size());

        response.appendBool(roomInfo.allowPets); // Allow pets
        response.appendBool(roomInfo.allowPetsEat); // Allow pets eat food
        response.appendBool(roomInfo.allowWalkthrough); // Allow walkthrough
        response.appendBool(roomInfo.hideWalls); // Hide walls

        session.send(response);
    }
}

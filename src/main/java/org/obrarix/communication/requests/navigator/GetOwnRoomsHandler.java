package org.obrarix.communication.requests.navigator;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Gets the room list for the current user(s).
 */
public class GetOwnRoomsHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<Room> rooms = RoomManager.getInstance().getRoomsForUser(session.getUser().id);

        response.init(451);

        response.appendInt(0); // ID
        response.appendInt(5); // Response type
        response.appendStr(""); // Deleted rooms?

        response.appendInt(rooms.size()); // Room count?

        for (Room room : rooms) {
            response.appendObject(room);
        }

        session.send(response);
    }
}

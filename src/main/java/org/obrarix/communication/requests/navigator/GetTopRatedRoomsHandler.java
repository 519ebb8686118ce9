package org.obrarix.communication.requests.navigator;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;

/**
 * Gets the top rated (most liked) rooms on the hotel.
 */
public class GetTopRatedRoomsHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        List<Room> rooms = RoomNavigator.getInstance().getTopRatedGuestRooms();

        response.init(451);

        response.appendInt(0); // ID
        response.appendInt(2); // Response type
        response.appendStr(""); // Deleted rooms?

        response.appendInt(rooms.size()); // Room count?

        for (Room room : rooms) {
            response.appendObject(room);
        }

        session.send(response);
    }
}

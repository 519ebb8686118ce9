package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Gets room information for room info updates (rankings and searches alike).
 */
public class GetRoomInfoHandler implements RequestHandler {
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
        boolean dontUpdateRoomLastActivity = request.readBool(); // dont update room last activated datetime
        Room room = RoomManager.getInstance().getRoomInfo(roomId);

        if (room != null && room.isGuestRoom()) {
            response.init(454);

            response.appendBool(dontUpdateRoomLastActivity);
            response.appendObject(room);

            session.send(response);
        }
    }
}

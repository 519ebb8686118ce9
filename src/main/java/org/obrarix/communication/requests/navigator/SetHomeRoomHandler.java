package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Sets a user's home room; a room ID of 0 clears it.
 */
public class SetHomeRoomHandler implements RequestHandler {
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
        Room room = roomId != 0 ? RoomManager.getInstance().getRoomInfo(roomId) : null;

        // Set 0 if a blank home room is to be set
        if (roomId == 0 || (room != null && room.ownerId == session.getUser().id)) {
            session.getUser().homeRoomId = roomId;
            response.init(455);
            response.appendInt(roomId);
            session.send(response);
        }
    }
}

package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Gets the visitor files of a public room.
 */
public class GetPublicRoomFiles implements RequestHandler {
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
        Room room = RoomManager.getInstance().getRoomInfo(roomId);

        if (room != null && room.isPublicRoom()) {
            response.init(453);
            response.appendInt(room.id);
            response.appendStr(room.files);
            response.appendInt(room.id); // Room ID is sent twice

            session.send(response);
        }
    }
}

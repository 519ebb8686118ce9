package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Handler for the request to properly delete a room.
 */
public class DeleteRoomHandler implements RequestHandler {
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

        if (room != null && session.getUser().id == room.ownerId) {
            RoomManager.getInstance().deleteGuestRoom(roomId);
            // Maybe kick all users from room?
        }
    }
}

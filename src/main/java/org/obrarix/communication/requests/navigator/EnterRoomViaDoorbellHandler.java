package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class EnterRoomViaDoorbellHandler implements RequestHandler {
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

        if (roomId == session.waitingForDoorbell) {
            session.waitingForDoorbell = 0;
            session.goToRoom(roomId);
        }
    }
}

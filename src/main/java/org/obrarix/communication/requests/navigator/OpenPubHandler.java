package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Handles a request to open a public room.
 */
public class OpenPubHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        request.readBool(); // isFurnitureEdit
        int roomId = request.readInt();

        // Handle important data such as room access, etc., by trying to enter.
        // Public rooms are entered with an empty password.
        session.tryGetRoomAccess(roomId, "");
    }
}

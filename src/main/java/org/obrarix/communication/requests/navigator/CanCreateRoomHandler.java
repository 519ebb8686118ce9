package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Handler for the request to verify if a user can create rooms.
 */
public class CanCreateRoomHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(512);
        response.appendBool(false); // Disallow everyone from doing this
        response.appendInt(-1);
        session.send(response);
    }
}

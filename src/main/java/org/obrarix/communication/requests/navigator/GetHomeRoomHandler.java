package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Gets the home room set up for a user.
 */
public class GetHomeRoomHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(455);
        response.appendInt(session.getUser().homeRoomId);
        session.send(response);
    }
}

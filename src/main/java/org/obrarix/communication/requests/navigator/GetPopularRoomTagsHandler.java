package org.obrarix.communication.requests.navigator;

import java.util.Random;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Gets the currently most popular room tags.
 */
public class GetPopularRoomTagsHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String[] tags = new String[0];

        response.init(452);
        response.appendInt(tags.length);

        for (String tag : tags) {
            response.appendStr(tag);
            response.appendInt(new Random().nextInt(5) + 1); // weight from 1-5
        }

        session.send(response);
    }
}

/*
 * Replies to the sender alone with message 297 holding the integer 0; nothing is read from the
 * request.
 */
package org.obrarix.communication.requests.room.content;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Sends the sprite index to the client, always 0.
 */
public class GetSpriteIndexHandler implements RequestHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(297);
        response.appendInt(0);
        session.send(response);
    }

}

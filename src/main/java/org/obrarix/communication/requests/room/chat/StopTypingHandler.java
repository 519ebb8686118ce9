/*
 * Broadcasts to everyone in the room that the sender's avatar has stopped typing, doing nothing
 * for a session outside a room.
 */
package org.obrarix.communication.requests.room.chat;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Notifies others when a user stops typing in a chatbox.
 */
public class StopTypingHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if (session.inRoom()) {
            response.init(361);
            response.appendInt(session.getRoomUser().avatarId);
            // False is the flag on message 361 here; StartTypingHandler sends the same layout with
            // true.
            response.appendBool(false);
            session.getRoomInstance().broadcast(response);
        }
    }
}

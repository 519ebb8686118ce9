/*
 * Broadcasts a typing indicator for the sender's avatar to everyone in the room, doing nothing for
 * a session outside a room.
 */
package org.obrarix.communication.requests.room.chat;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Notifies others when a user starts typing in a chatbox.
 */
public class StartTypingHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if (session.inRoom()) {
            // Message 361 carries the avatar id and then a flag; true here is the counterpart of
            // the false that StopTypingHandler sends.
            response.init(361);
            response.appendInt(session.getRoomUser().avatarId);
            response.appendBool(true);
            session.getRoomInstance().broadcast(response);
        }
    }
}

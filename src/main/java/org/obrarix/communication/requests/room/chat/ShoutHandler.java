/*
 * Reads a shout, filters it and, if the sender is in a room, tries it as a command before treating
 * it as chat.
 */
package org.obrarix.communication.requests.room.chat;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.ChatUtil;
import org.obrarix.util.SecurityUtil;

public class ShoutHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String text = SecurityUtil.filterStr(request.readStr());

        if (session.inRoom() && !ChatUtil.parseAndHandleCommand(session,text)) {
            // A false result from the chat event suppresses the message; only true lets it reach
            // the room as a shout.
            if(Session.onChat.fire(session,text))
                session.getRoomUser().chat(text, true);
        }
    }
}

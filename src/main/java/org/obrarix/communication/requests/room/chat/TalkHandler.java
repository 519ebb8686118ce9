/*
 * Reads a spoken line, filters it and, for a user in a room, first offers it to the command parser
 * so commands are not spoken.
 */
package org.obrarix.communication.requests.room.chat;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.ChatUtil;
import org.obrarix.util.SecurityUtil;

/**
 * Broadcasts a chat message coming from a player.
 */
public class TalkHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String text = SecurityUtil.filterStr(request.readStr());

        if (session.inRoom() && !ChatUtil.parseAndHandleCommand(session,text)) {
            // Only when the chat event returns true is the line spoken, passing false where
            // ShoutHandler passes true.
            if(Session.onChat.fire(session,text))
                session.getRoomUser().chat(text, false);
        }
    }
}

/*
 * Splits a whisper into a receiver name and text, filters only the text, and sends one message 25
 * to both sender and receiver when the receiver is in the sender's room.
 */
package org.obrarix.communication.requests.room.chat;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/*
 * Broadcasts a whisper from one player to another. Format is [username] [message]
 */
public class WhisperHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // The limit of 2 keeps later spaces in the text: "bob hi there" gives ["bob", "hi there"],
        // while "bob" alone gives one part and is dropped.
        String[] data = request.readStr().split(" ", 2);

        if (data.length != 2)
            return;

        String receiverName = data[0];
        String text = SecurityUtil.filterStr(data[1]);

        if (session.inRoom()) {
            RoomUser receiver = session.getRoomInstance().getUserByUsername(receiverName);

            // A name not found in this room, or the sender's own name, is ignored without any
            // reply.
            if (receiver == null || receiver == session.getRoomUser())
                return;

            response.init(25);
            response.appendInt(session.getRoomUser().avatarId);
            response.appendStr(text);
            response.appendBool(false);
            session.send(response);
            receiver.getSession().send(response);
        }
    }
}

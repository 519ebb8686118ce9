/*
 * Delivers a chat message to one buddy through that buddy's messenger, or sends the sender an
 * InstantMessageError with a code.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SendInstantMessageHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        int receiverId = request.readInt();
        // The text is read even when delivery fails, so the whole request is consumed.
        String text = request.readStr();
        // 0 means deliverable, 6 marks an id that is not a buddy, and 5 marks an offline buddy.
        int errorCode = 0;

        MessengerBuddy receiver = messenger.getBuddy(receiverId);
        if (receiver == null) {
            errorCode = 6;
        } else if (!receiver.online()) {
            errorCode = 5;
        }
        
        if (errorCode != 0) {
            response.init(EMessengerMessage.InstantMessageError);
            // For example, id 42 not in the buddy list gives error code 6 followed by 42.
            response.appendInt(errorCode);
            response.appendInt(receiverId);
            session.send(response);
        } else {
            receiver.messenger.deliverInstantMessage(session.getUser().id, text);
        }
    }
}

/*
 * Answers a messenger-init request by creating and initializing the session's messenger on first
 * use and caching it in the session. It then sends two messages from the same response object:
 * fixed settings with the buddy list, then the pending buddy requests.
 */
package selviza.msgs;

import java.util.Map;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class InitMessengerHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        // Only the first request builds and initializes a messenger; later requests reuse the
        // cached instance.
        if (messenger == null) {
            messenger = new InstantMessenger(session);
            messenger.initialize();
            session.set("messenger", messenger);
        }

        response.init(EMessengerMessage.MessengerInit);
        // These five fixed values go before the buddy count, in this order.
        response.appendInt(600);
        response.appendInt(200);
        response.appendInt(600);
        response.appendInt(900);
        response.appendBool(false);

        // The size goes first so the client knows how many buddy objects follow.
        response.appendInt(messenger.getBuddies().size());
        for(MessengerBuddy buddy : messenger.getBuddies()){
            response.appendObject(buddy);
        }
        
        session.send(response);

        // The response is reset here, so the first message must already have been sent.
        response.init(EMessengerMessage.BuddyRequests);
        response.appendInt(messenger.getRequests().size());
        response.appendInt(messenger.getRequests().size());
        for (Map.Entry<Integer, String> buddyRequest : messenger.getRequests()) {
            response.appendInt(buddyRequest.getKey());
            response.appendStr(buddyRequest.getValue());
            response.appendStr(buddyRequest.getKey().intValue());
        }

        session.send(response);
    }
}

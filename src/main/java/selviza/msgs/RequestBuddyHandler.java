/*
 * Sends a buddy request by username. Unknown names and existing buddies end silently, and a target
 * that blocks requests gets the sender a MessengerError reply. Otherwise the service creates the
 * request from the sender's id and name.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class RequestBuddyHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        String username = request.readStr();
        MessengerBuddy receiver = InstantMessengerService.getInstance().getBuddyInfoByUsername(username);
        if (receiver == null) {
            return;
        }

        if (messenger.hasBuddy(receiver.userId)) {
            return;
        }

        if (!receiver.blockRequests) {
            InstantMessengerService.getInstance().createBuddyRequest(session.getUser().id, session.getUser().username, receiver.userId);
        } else {
            // The error carries the fixed values 39 and 3; only the sender receives it, and no
            // request is stored.
            response.init(EMessengerMessage.MessengerError);
            response.appendInt(39);
            response.appendInt(3);
            session.send(response);
        }
    }
}

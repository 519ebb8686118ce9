/*
 * Refreshes the friend list by calling sendUpdates on the session's messenger; sessions with
 * nothing stored under the "messenger" key get no reply.
 */
package selviza.msgs;

import selviza.InstantMessenger;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class FriendsListUpdateHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        messenger.sendUpdates();
    }
}

/*
 * Accepts pending buddy requests in bulk. It reads a count followed by that many sender ids, and
 * the messenger service turns each one that is still pending into a friendship.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class AcceptRequestHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        int amount = request.readInt();
        for (int x = 0; x < amount; x++) {
            int fromUserId = request.readInt();
            // Ids with no pending request are skipped, so stale or repeated ids in the batch
            // change nothing.
            if (!messenger.hasRequest(fromUserId)) {
                continue;
            }

            messenger.removeRequest(fromUserId);
            InstantMessengerService.getInstance().acceptBuddyRequest(session.getUser().id, fromUserId);
        }
    }
}

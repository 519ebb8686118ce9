/*
 * Declines buddy requests, either a listed batch or all of them at once. Each declined request is
 * removed from the session's messenger, and its stored relation is deleted through the messenger
 * service.
 */
package selviza.msgs;

import java.util.Map;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class DeclineRequestHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        // Mode 0 reads a count and then that many ids, mode 1 declines everything pending, and any
        // other value is ignored with no reply.
        int mode = request.readInt();
        if (mode == 0) {
            int amount = request.readInt();
            for (int x = 0; x < amount; x++) {
                int fromUserId = request.readInt();
                if (!messenger.hasRequest(fromUserId)) {
                    continue;
                }

                messenger.removeRequest(fromUserId);
                InstantMessengerService.getInstance().deleteRelation(session.getUser().id, fromUserId);
            }
        } else if (mode == 1) {
            for (Map.Entry<Integer, String> req : messenger.getRequests()) {
                InstantMessengerService.getInstance().deleteRelation(session.getUser().id, req.getKey());
            }

            // The pending requests are emptied only after the loop has deleted a relation for
            // every entry.
            messenger.getRequests().clear();
        }
    }
}

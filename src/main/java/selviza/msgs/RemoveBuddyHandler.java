/*
 * Removes a batch of buddies. It reads a count and then that many ids; for each id found in the
 * buddy list, it drops the friendship on both sides and deletes the stored relation.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class RemoveBuddyHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        int amount = request.readInt();
        for (int x = 0; x < amount; x++) {
            int userId = request.readInt();
            MessengerBuddy buddy = messenger.getBuddy(userId);
            if (buddy != null) {
                messenger.removeBuddy(buddy.userId);
                // An online buddy's messenger also drops this user so both lists agree; for an
                // offline buddy, only the stored relation changes.
                if (buddy.online()) {
                    buddy.messenger.removeBuddy(session.getUser().id);
                }

                InstantMessengerService.getInstance().deleteRelation(session.getUser().id, buddy.userId);
            }
        }
    }
}

/*
 * Runs a user search for the session's user. The trimmed criteria go to the messenger service, and
 * the results are split into current buddies and everyone else. Both groups are then sent in one
 * HabboSearchResult message.
 */
package selviza.msgs;

import java.util.ArrayList;
import java.util.List;

import selviza.InstantMessenger;
import selviza.InstantMessengerService;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SearchUserHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        String criteria = request.readStr().trim();
        // Blank or whitespace-only criteria end the request with no reply.
        if (criteria.length() == 0) {
            return;
        }

        List<MessengerBuddy> buddies = new ArrayList<MessengerBuddy>();
        List<MessengerBuddy> nonBuddies = new ArrayList<MessengerBuddy>();

        for (MessengerBuddy user : InstantMessengerService.getInstance().getUserSearchResults(criteria)) {
            if (messenger.hasBuddy(user.userId)) {
                buddies.add(user);
            } else {
                nonBuddies.add(user);
            }
        }

        // Layout is the buddy count and its entries, then the non-buddy count and its entries. For
        // example, 2 buddies and 1 other user give 2, two entries, 1, one entry.
        response.init(EMessengerMessage.HabboSearchResult);
        response.appendInt(buddies.size());
        for (MessengerBuddy user : buddies) {
            serializeSearchResultUser(user, response);
        }

        response.appendInt(nonBuddies.size());
        for (MessengerBuddy user : nonBuddies) {
            serializeSearchResultUser(user, response);
        }

        session.send(response);
    }

    /**
     * Writes ten fields per user in a fixed order shared by both groups; the empty strings and the
     * false flag are the same for every user.
     */
    private void serializeSearchResultUser(MessengerBuddy user, ServerMessage msg) {
        msg.appendInt(user.userId);
        msg.appendStr(user.username);
        msg.appendStr(user.motto);
        msg.appendBool(user.online());
        msg.appendBool(user.inRoom());
        msg.appendStr("");
        msg.appendBool(false);
        msg.appendStr(user.figure);
        msg.appendStr(user.getLastOnlineTime());
        msg.appendStr("");
    }
}

/*
 * Sends a room invite text from the session's user to chosen buddies. Ids not in the buddy list
 * are dropped, and the text is passed through SecurityUtil.filterStr. One RoomInvite message is
 * then sent to each online receiver.
 */
package selviza.msgs;

import java.util.ArrayList;
import java.util.List;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class SendInstantInviteHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }
        
        int count = request.readInt();
        List<MessengerBuddy> receivers = new ArrayList<MessengerBuddy>();

        // Every id must be read before the text, because the text follows the ids in the request.
        for (int x = 0; x < count; x++) {
            int userId = request.readInt();
            
            MessengerBuddy buddy = messenger.getBuddy(userId);
            if (buddy != null) {
                receivers.add(buddy);
            }
        }

        String message = SecurityUtil.filterStr(request.readStr());

        response.init(EMessengerMessage.RoomInvite);
        response.appendInt(session.getUser().id);
        response.appendStr(message);

        // The same response object goes to each online buddy; offline buddies are skipped, and the
        // sender gets no reply.
        for (MessengerBuddy buddy : receivers) {
            if (!buddy.online()) {
                continue;
            }

            buddy.messenger.getSession().send(response);
        }
    }
}

/*
 * Moves the user toward a buddy's current room. It finds the buddy in the session's messenger and
 * reads the room that buddy's session is in. It then sends the client that room's public flag and
 * id, and for guest rooms it also starts room access with an empty second argument.
 */
package selviza.msgs;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;

public class FollowBuddyHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        int buddyId = request.readInt();
        MessengerBuddy buddy = messenger.getBuddy(buddyId);
        // Unknown ids and buddies who are not in a room end the request with no reply.
        if (buddy == null || !buddy.inRoom()) {
            return;
        }

        Room room = buddy.messenger.getSession().getRoomInstance().getInfo();
        response.init(286);
        response.appendBool(room.isPublicRoom());
        response.appendInt(room.id);
        session.send(response);
        if (room.isGuestRoom()) {
            session.tryGetRoomAccess(room.id, "");
        }
    }
}

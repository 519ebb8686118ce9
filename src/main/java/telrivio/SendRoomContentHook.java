/*
 * When room content is sent to a session in a guest room, replies with message 345 carrying the
 * room rating. The session gets -1 instead when the user has not rated the room and does not own
 * it. Nothing is sent if the session holds no "ratedRooms" list.
 */
package telrivio;

import java.util.List;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;

public class SendRoomContentHook implements EventListener {

    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session)subject;
        Room room = session.getRoomInstance().getInfo();

        // Only allow rating of guestrooms:
        if (room.isGuestRoom()) {
            List<Integer> rated = (List<Integer>)session.get("ratedRooms");

            if (rated != null) {
                ServerMessage msg = new ServerMessage(345);

                // For example, a non-owner who has not rated room 7 gets -1, while the owner sees
                // the rating even without having rated.
                if (!rated.contains(room.id) && session.getUser().id != room.ownerId) {
                    msg.appendInt(-1);
                } else {
                    msg.appendInt(room.rating);
                }

                session.send(msg);
            }
        }

        return true;
    }
}

/*
 * Lists every room that RoomManager.getRoomsForUser returns for each buddy of the session's user.
 * The rooms are joined in buddy order and sent as one message 451.
 */
package selviza.msgs;

import java.util.ArrayList;
import java.util.List;

import selviza.InstantMessenger;
import selviza.MessengerBuddy;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

public class GetFriendsRoomsHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        List<Room> rooms = new ArrayList<Room>();
        for (MessengerBuddy buddy : messenger.getBuddies()) {
            // Nothing removes duplicates here, so a room returned for two buddies is listed twice.
            rooms.addAll(RoomManager.getInstance().getRoomsForUser(buddy.userId));
        }

        response.init(451);
        response.appendInt(0);
        // GetRoomsWithFriendsHandler sends message 451 with the same layout but writes 4 in this
        // slot; the room count and serialized rooms follow the empty string.
        response.appendInt(3);
        response.appendStr("");
        response.appendInt(rooms.size());
        for (Room room : rooms) {
            response.appendObject(room);
        }
        session.send(response);
    }
}

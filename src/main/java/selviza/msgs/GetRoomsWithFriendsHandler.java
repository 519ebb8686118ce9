/*
 * Lists the distinct rooms that buddies of the session's user are in right now, taking each room
 * from the buddy's own session, and sends them as message 451.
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
import org.obrarix.sessions.Session;

public class GetRoomsWithFriendsHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        InstantMessenger messenger = (InstantMessenger) session.get("messenger");
        if (messenger == null) {
            return;
        }

        List<Room> rooms = new ArrayList<Room>();
        for (MessengerBuddy buddy : messenger.getBuddies()) {
            // Skipping buddies who are not in a room means the getSession().getRoomInstance()
            // chain below only runs for buddies who are in one.
            if (!buddy.inRoom()) {
                continue;
            }

            Room room = buddy.messenger.getSession().getRoomInstance().getInfo();
            // Two buddies in the same room give one entry, as decided by Room.equals. The check
            // scans the whole list, so the cost grows with the number of rooms times the number of
            // buddies.
            if (!rooms.contains(room)) {
                rooms.add(room);
            }
        }

        response.init(451);
        response.appendInt(0);
        response.appendInt(4);
        response.appendStr("");
        response.appendInt(rooms.size());
        for (Room room : rooms) {
            response.appendObject(room);
        }
        session.send(response);
    }
}

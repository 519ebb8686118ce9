/*
 * Lets the room owner ban a user present in the room for a fixed time and then kick them out.
 */
package org.obrarix.communication.requests.room.flatctrl;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * Bans a player from the room.
 */
public class BanUserHandler implements RequestHandler {
    /**
     * Length of the ban passed to addUserBan: 120 seconds, two minutes.
     */
    private final static int BAN_DURATION_SECONDS = 120;

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int userId = request.readInt();
        if (session.inRoom() && session.getRoomUser().hasRoomOwner) {
            RoomUser target = session.getRoomInstance().getUserByUserId(userId);
            // Another owner can only be banned by someone of strictly higher role level; users who
            // are not owners can be banned whatever their level.
            if (target != null && !(target.hasRoomOwner && session.getUser().role.level <= target.getInfo().role.level)) {
                session.getRoomInstance().addUserBan(userId, BAN_DURATION_SECONDS);
                target.getSession().kickFromRoom();
            }
        }
    }
}

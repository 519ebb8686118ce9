/*
 * Lets a user with room rights remove someone present in the room; unlike BanUserHandler, no ban
 * is recorded.
 */
package org.obrarix.communication.requests.room.flatctrl;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * Kicks a user from the current room.
 */
public class KickUserHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int userId = request.readInt();

        if (session.inRoom() && session.getRoomUser().hasRoomRights) {
            RoomUser target = session.getRoomInstance().getUserByUserId(userId);
            // An owner target is kicked only if the kicker's role level is strictly higher; for
            // example level 5 over 3 succeeds, while equal levels fail.
            if (target != null && !(target.hasRoomOwner && session.getUser().role.level <= target.getInfo().role.level)) {
                target.getSession().kickFromRoom();
            }
        }
    }
}

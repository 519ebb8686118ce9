/*
 * Lets the room owner grant rights to another user in the room who is not an owner. The room must
 * accept the grant first; then the target's rights flag and flatctrl status are set, its client
 * gets its privileges, and the owner gets message 510 with room id, user id and username.
 */
package org.obrarix.communication.requests.room.flatctrl;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/*
 * Gives room rights to a player in the room.
 */
public class GiveRightsHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int userId = request.readInt();

        if (session.inRoom() && session.getRoomUser().hasRoomOwner) {
            RoomUser target = session.getRoomInstance().getUserByUserId(userId);
            if (target != null && !target.hasRoomOwner) {
                // A false result skips every change and the reply to the owner.
                if(session.getRoomInstance().addUserRights(target.getInfo().id, target.getInfo().username)){
                    target.hasRoomRights = true;
                    target.addStatus("flatctrl");

                    target.getSession().sendRoomPrivileges();

                    response.init(510);
                    response.appendInt(session.getRoomInstance().getInfo().id);
                    response.appendInt(target.getInfo().id);
                    response.appendStr(target.getInfo().username);
                    session.send(response);
                }
            }
        }
    }
}

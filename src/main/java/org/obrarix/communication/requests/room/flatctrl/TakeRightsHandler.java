/*
 * Lets the room owner revoke rights from a list of user ids, sent as a count followed by that many
 * ids. Each id the room removes is confirmed to the owner with 511, and if that user is present
 * their flag and flatctrl status are cleared and they are sent 43.
 */
package org.obrarix.communication.requests.room.flatctrl;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * Takes room rights back from players in the room.
 */
public class TakeRightsHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if(session.getRoomUser() == null || !session.getRoomUser().hasRoomOwner)
            return;

        int amount = request.readInt();
        for(int x=0; x<amount; x++){
            int userId = request.readInt();
            // An id the room did not remove gets no reply and no change, so a count of 0 or
            // unknown ids does nothing.
            if(session.getRoomInstance().removeUserRights(userId)){
                response.init(511);
                response.appendInt(session.getRoomInstance().getInfo().id);
                response.appendInt(userId);
                session.send(response);

                RoomUser user = session.getRoomInstance().getUserByUserId(userId);
                if(user != null){

                    user.hasRoomRights = false;
                    user.removeStatus("flatctrl");

                    response.init(43);
                    user.getSession().send(response);
                }
            }
        }
    }
}

/*
 * Sets the caller's dance id and broadcasts it to everyone in the room, first waking the user from
 * idle and dropping any carried item.
 */
package org.obrarix.communication.requests.room.self;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class DanceHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {

        int danceId = request.readInt();
        
        // Ids outside 0 to 4 fall back to 0, so a request with 7 is treated exactly like a request
        // with 0.
        if(danceId < 0 || danceId > 4)
            danceId = 0;
        
        RoomUser user = session.getRoomUser();
        
        if(user != null) {
            user.unidle();
            user.stopCarryItem();
            user.danceId = danceId;
            
            // The payload is the avatar id followed by the clamped dance id.
            response.init(480);
            response.appendInt(user.avatarId);
            response.appendInt(user.danceId);
            session.getRoomInstance().broadcast(response);
        }
    }
}

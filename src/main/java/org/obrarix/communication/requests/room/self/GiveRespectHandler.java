/*
 * Gives respect from the session's user to another user in the same room, spending one of the
 * giver's respect points and broadcasting the target's new total to the room.
 */
package org.obrarix.communication.requests.room.self;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class GiveRespectHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int userId = request.readInt();
        
        if(!session.inRoom() || session.getUser().respectPoints <= 0)
            return;
        
        RoomUser user = session.getRoomInstance().getUserByUserId(userId);
        
        // Respect for oneself or for a user not found in the room is refused, so no point is
        // spent.
        if(user != null && user != session.getRoomUser()) {
            user.getInfo().respect++;
            session.getUser().respectPoints--;
            
            response.init(440);
            response.appendInt(user.getInfo().id);
            response.appendInt(user.getInfo().respect);
            session.getRoomInstance().broadcast(response);
        }
    }
}

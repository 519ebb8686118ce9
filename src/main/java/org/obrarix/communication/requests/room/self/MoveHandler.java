/*
 * Starts walking the caller's room user toward the tile given by the two ints in the request.
 */
package org.obrarix.communication.requests.room.self;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class MoveHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Both coordinates are read before any check, and the move is dropped when there is no
        // room user or canMove returns false.
        int tx = request.readInt();
        int ty = request.readInt();
        
        RoomUser user = session.getRoomUser();
        
        if(user != null && user.canMove())
            user.startMovingTo(tx, ty);
    }
}

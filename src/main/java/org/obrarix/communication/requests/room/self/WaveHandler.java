/*
 * Broadcasts a wave by the caller's room user to the whole room, carrying only the avatar id; the
 * request body is not read, and nothing is sent when the session has no room user.
 */
package org.obrarix.communication.requests.room.self;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class WaveHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        
        if(user != null) {
            response.init(481);
            response.appendInt(user.avatarId);
            session.getRoomInstance().broadcast(response);
        }
    }
}

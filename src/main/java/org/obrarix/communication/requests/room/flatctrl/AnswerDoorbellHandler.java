/*
 * Lets a user with rights in a room admit or refuse someone waiting at its doorbell, found by
 * username among all sessions.
 */
package org.obrarix.communication.requests.room.flatctrl;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

/**
 * Answers the request of a player not in the room yet.
 * Allows or denies the entering user with this logon attempt.
 */
public class AnswerDoorbellHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if (session.inRoom() && session.getRoomUser().hasRoomRights) {
            String username = request.readStr();
            boolean allowEnter = request.readFixedBool();
            Session otherSession = SessionManager.getInstance().getSessionByUsername(username);
            // Only acts if the named session is waiting on this very room, so an answer naming
            // someone waiting elsewhere, or not online, is ignored.
            if (otherSession != null && otherSession.waitingForDoorbell == session.getRoomInstance().getInfo().id) {
                if (allowEnter) {
                    otherSession.send(new ServerMessage(41));
                } else {
                    // Refusal clears the waiting room id to 0 before sending 131; admission leaves
                    // it set and sends 41.
                    otherSession.waitingForDoorbell = 0;
                    otherSession.send(new ServerMessage(131));
                }
            }
        }
    }
}

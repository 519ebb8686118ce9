/*
 * Answers every request with message 831 holding one false flag, without reading the request or
 * needing a messenger.
 */
package selviza.msgs;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class VisitFriendsMeetingRoomHandler implements RequestHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(831);
        response.appendBool(false);

        session.send(response);
    }
}

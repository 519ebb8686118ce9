/*
 * Tells the client whether the current user may start an event here. It writes a boolean that is
 * true only for ERROR_NONE, then the code itself; for example a non-owner gets false and 2.
 */
package melbevik;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class CanCreateRoomEventHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        int result = RoomEvent.canCreateRoomEvent(session);
        
        response.init(367);
        response.appendBool(result == RoomEvent.ERROR_NONE);
        response.appendInt(result);
        session.send(response);
    }  
}

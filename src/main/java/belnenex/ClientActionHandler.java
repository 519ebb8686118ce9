/*
 * Reads four strings from a client request and writes them to the debug log for the session as one
 * formatted line. No reply is sent.
 */
package belnenex;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;

/**
 * Handles logging and debugging of client actions.
 */
public class ClientActionHandler implements RequestHandler {
    @Override
    public void handle(Session session, 
                       ClientMessage request, 
                       ServerMessage response) {
        String section   = request.readStr();
        String component = request.readStr();
        String action    = request.readStr();
        String data      = request.readStr();
        
        // For section nav, component room, action open and empty data, this logs nav:room->open();
        // with data 42 it logs nav:room->open("42").
        Logger.getInstance().debug(
                session,
                String.format("%s:%s->%s(%s)", 
                        section, component, action,
                        data.isEmpty() ? "" : "\"" + data + "\""));
    }
}

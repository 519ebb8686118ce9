/*
 * Reads the single integer of the client's statistics request so that it is taken off the message,
 * then ignores the value and sends no reply.
 */
package belnenex;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Reads and discards the client's statistics message.
 */
public class ClientStatsHandler implements RequestHandler {
    @Override
    public void handle(Session session, 
                       ClientMessage request, 
                       ServerMessage response) {
        request.readInt();
    }
}

/*
 * Accepts bot kick requests and does nothing with them: no data is read and no reply is sent.
 */
package org.obrarix.communication.requests.room.flatctrl;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Bot kick requests; currently ignored.
 */
public class KickBotHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {

    }
}

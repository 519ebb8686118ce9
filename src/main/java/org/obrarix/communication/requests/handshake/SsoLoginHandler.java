/*
 * Reads one string from the login request and passes it unchanged to the session's authenticate
 * method; this handler sends no reply itself.
 */
package org.obrarix.communication.requests.handshake;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SsoLoginHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        String ticket = request.readStr();

        session.authenticate(ticket);
    }
}

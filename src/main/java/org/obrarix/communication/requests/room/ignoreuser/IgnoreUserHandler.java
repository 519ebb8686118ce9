/*
 * Handles an ignore-user request by reading one int from the request and sending the session a
 * text notification; nothing else changes.
 */
package org.obrarix.communication.requests.room.ignoreuser;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class IgnoreUserHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        request.readInt();
        session.sendNotif("Not implemented in this build of ObraRix.");
    }
}

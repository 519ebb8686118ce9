/*
 * Contract for handlers that process one client message within a session.
 */
package org.obrarix.communication;

import org.obrarix.sessions.Session;

public interface RequestHandler {

    void handle(Session session, ClientMessage clientMessage, ServerMessage serverMessage);

}

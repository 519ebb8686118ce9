/*
 * Answers a balance query by sending the session its credit balance and then its pixel balance;
 * the request body and the supplied response are not used.
 */
package org.obrarix.communication.requests.user;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetBalanceHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        session.sendCreditBalance();
        session.sendPixelBalance();
    }
}

/*
 * Answers the request with a fixed reply built only from constant integers. It never reads the
 * request, and it sends the reply straight back on the same session.
 */
package org.obrarix.communication.requests.catalog;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetSpecialCataPagesHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// The reply is the same for every user and request, so any change here reaches every
		// client that asks.
		response.init(612);
		response.appendInt(1);
		response.appendInt(1);
		response.appendInt(1);

        response.appendInt(5);
        response.appendInt(1);
        response.appendInt(10000);

        response.appendInt(48);
        response.appendInt(7);

        session.send(response);
	}
}

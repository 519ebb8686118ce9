/*
 * Sends a fixed list of session settings without reading the request. The list is a count followed
 * by that many key and value pairs, whose values are integers, a date format string, booleans or a
 * path.
 */
package org.obrarix.communication.requests.handshake;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SendSessionParamsHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		response.init(257);
		// This count must equal the number of pairs appended below, which is nine here, or the
		// reply's layout no longer matches.
		response.appendInt(9);

		response.appendInt(0);
		response.appendInt(0);

		response.appendInt(1);
		response.appendInt(1);

		response.appendInt(3);
		response.appendInt(0);

		response.appendInt(2);
		response.appendInt(1);

		response.appendInt(4);
		response.appendInt(0);

		response.appendInt(5);
		response.appendStr("dd-MM-yyyy");

		response.appendInt(7);
		response.appendBool(false);

		response.appendInt(8);
		response.appendStr("/client");

		response.appendInt(9);
		response.appendBool(false);

		session.send(response);
	}
}

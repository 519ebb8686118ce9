/*
 * Answers every guide request with a notification that the feature is missing, without reading the
 * request body.
 */
package tortelix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SummonGuideHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		session.sendNotif("Not implemented in this build of ObraRix.");

	}

}

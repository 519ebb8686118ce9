/*
 * Reads the query string off a help-search request and returns without sending any response.
 */
package tortelix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SearchHelpTopicsHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		request.readStr(); // search query, searching is not performed

	}

}

package jalrorio;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetGroupBadgesHandler implements RequestHandler {

	public static final int HabboGroupBadges = 309;

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		// group badges are not supported, so simply return an empty groupbadges list
		response.init(HabboGroupBadges);
		response.appendInt(0);
		session.send(response);

	}

}

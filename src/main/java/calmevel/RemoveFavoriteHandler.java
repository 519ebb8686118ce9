/*
 * Removes a listed room from both the session favorites and the stored record, then replies with
 * message 459, the id and false; an unlisted id gets no reply.
 */
package calmevel;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class RemoveFavoriteHandler implements RequestHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		List<Integer> favorites = (List<Integer>) session.get("favorites");
		Integer roomId = request.readInt();
		if (favorites.contains(roomId))
		{
			// Because roomId is boxed, this calls remove(Object), which drops the value rather
			// than an index.
			favorites.remove(roomId);
			calmevel.removeFavoriteRoomForUser(session.getUser().id, roomId);

			response.init(459);
			response.appendInt(roomId);
			response.appendBool(false);
			session.send(response);
		}
	}

}

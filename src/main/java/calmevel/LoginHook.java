/*
 * On login, loads the user's favorite room ids, keeps the list in the session for the add and
 * remove handlers, and sends message 458 with the limit, the count and each id.
 */
package calmevel;

import java.util.List;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

/**
 * Loads the favorite rooms for the session of the logging in user.
 */
public class LoginHook implements EventListener
{
	@Override
	public boolean handle(Object subject, Object args)
	{
		Session session = (Session) subject;
		List<Integer> favorites = calmevel.getFavoriteRoomsForUser(session.getUser().id);
		session.set("favorites", favorites);

		ServerMessage msg = new ServerMessage(458);
		msg.appendInt(calmevel.MAX_FAVS_PER_USER);
		msg.appendInt(favorites.size());
		for (int roomId : favorites)
		{
			msg.appendInt(roomId);
		}
		session.send(msg);
		return true;
	}

}

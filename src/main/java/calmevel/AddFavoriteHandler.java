/*
 * Adds a room to the user's favorites when the room exists, is a guest room, is not yet listed and
 * the session list holds fewer than calmevel.MAX_FAVS_PER_USER ids; on success it replies with
 * message 459 carrying the id and true.
 */
package calmevel;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

public class AddFavoriteHandler implements RequestHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Expects the list that the login hook stored in the session.
		List<Integer> favorites = (List<Integer>) session.get("favorites");
		Integer roomId = request.readInt();
		Room room = RoomManager.getInstance().getRoomInfo(roomId);
		if (room != null && room.isGuestRoom() && !favorites.contains(roomId) && favorites.size() < calmevel.MAX_FAVS_PER_USER)
		{
			favorites.add(roomId);
			calmevel.addFavoriteRoomForUser(session.getUser().id, roomId);

			response.init(459);
			response.appendInt(roomId);
			response.appendBool(true);
			session.send(response);
		}
		else
		{
			session.sendGenericError(-9001);
		}
	}

}

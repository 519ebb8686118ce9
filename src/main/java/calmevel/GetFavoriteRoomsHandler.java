/*
 * Answers a client request with the favorite room ids stored in the session, looking each up
 * through the room manager and writing the found rooms into message 451. Ids whose lookup returns
 * null are skipped.
 */
package calmevel;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

public class GetFavoriteRoomsHandler implements RequestHandler
{
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		List<Integer> favorites = (List<Integer>) session.get("favorites");

		response.init(451);
		response.appendInt(0);
		response.appendInt(6);
		response.appendStr("");

		List<Room> rooms = new ArrayList<Room>();
		for (int roomId : favorites)
		{
			Room room = RoomManager.getInstance().getRoomInfo(roomId);
			if (room != null)
			{
				rooms.add(room);
			}
		}
		// The count is taken after filtering, so it matches the number of rooms appended below.
		response.appendInt(rooms.size());
		for (Room room : rooms)
			response.appendObject(room);

		session.send(response);
	}

}

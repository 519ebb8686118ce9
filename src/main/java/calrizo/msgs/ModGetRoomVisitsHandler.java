/*
 * Handles a moderator's request for a user's recent room visits. It replies with message 537,
 * which holds the user id, the username and up to 50 visits, each with room data and the entry
 * time.
 */
package calrizo.msgs;

import java.util.Date;
import java.util.List;

import zenvanix.RoomVisit;
import zenvanix.zenvanix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;

/**
 * Completes a moderation chat report window with the last 50 rooms
 * the user has visited.
 */
public class ModGetRoomVisitsHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		int userId = request.readInt();
		String username = UserManager.getInstance().getUsername(userId);
		// An unknown user id produces no reply at all.
		if (username == null) {
			return;
		}

		List<RoomVisit> visits = zenvanix.getLastRoomVisitsForUser(userId, 50);

		response.init(537);

		response.appendInt(userId);
		response.appendStr(username);
		response.appendInt(visits.size());
		for (RoomVisit visit : visits) {
			// visit.entry is turned into a Date as milliseconds since the epoch. getHours and
			// getMinutes then read it in the server's default time zone, so a visit at 14:05 is
			// sent as 14 and 5.
			Date entry = new Date(visit.entry);
			response.appendBool(visit.room.isPublicRoom());
			response.appendInt(visit.room.id);
			response.appendStr(visit.room.name);
			response.appendInt(entry.getHours());
			response.appendInt(entry.getMinutes());
		}
		session.send(response);
	}
}

/*
 * Handles a moderator's request for a user's recent chat. For each of the user's last five room
 * visits, it sends the chat lines logged in that room while the user was there. Message 536 holds
 * the user header and then one block per visit.
 */
package calrizo.msgs;

import java.util.List;

import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;

import zenvanix.RoomVisit;
import zenvanix.zenvanix;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;

/**
 * Completes a moderation chat report window with the chatlog 
 * for the last 5 rooms the user has visited.
 */
public class ModGetUserChatlogHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		int userId = request.readInt();
		String username = UserManager.getInstance().getUsername(userId);
		if (username == null) {
			return;
		}
		// At most 5 visits are fetched, and one chatlog query runs per visit.
		List<RoomVisit> visits = zenvanix.getLastRoomVisitsForUser(userId, 5);

		response.init(536);

		response.appendInt(userId);
		response.appendStr(username);
		response.appendInt(visits.size());

		for (RoomVisit visit : visits) {
			// The window runs from entry to exit. When exit is 0 or less it is treated as open and
			// ends at the current time, so a visit that is still going shows chat up to now.
			List<ChatlogEntry> chatlog = ChatlogManager.getInstance().getChatlogsForRoom(visit.room.id, visit.entry,
					visit.exit > 0 ? visit.exit : System.currentTimeMillis());

			response.appendBool(visit.room.isPublicRoom());
			response.appendInt(visit.room.id);
			response.appendStr(visit.room.name);

			// Each room block carries its own line count, so the client reads the blocks one at a
			// time in the same order.
			response.appendInt(chatlog.size());
			for (ChatlogEntry entry : chatlog) {
				response.appendInt(entry.timestamp.getHours());
				response.appendInt(entry.timestamp.getMinutes());
				response.appendInt(entry.userId);
				response.appendStr(entry.username);
				response.appendStr(entry.text);
			}
		}
		session.send(response);
	}
}

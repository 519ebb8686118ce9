/*
 * Handles a moderator's request for the chat around a ticket. It looks up the ticket and then its
 * room, and replies with message 534. The reply holds the ticket ids, the room header and the
 * room's chat lines from the last five minutes.
 */
package calrizo.msgs;

import java.util.List;

import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Completes a moderation chat report window with the last 5 minutes of chatlog 
 * for the room featuring the ticket-specific issue
 */
public class ModGetTicketChatlogHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			// A missing right, a missing ticket or a missing room each ends the request with no
			// reply.
			return;
		}

		int ticketId = request.readInt();
		ModerationTicket ticket = ModerationCenter.getInstance().getTicket(ticketId);
		if (ticket == null) {
			return;
		}

		Room room = RoomManager.getInstance().getRoomInfo(ticket.roomId);
		if (room == null) {
			return;
		}

		// The window is measured back from the time of the request, not from when the ticket was
		// made: 5 * 60 * 1000 = 300000 ms, so a request at T covers T-300000 to T.
		long nowTime = System.currentTimeMillis();
		List<ChatlogEntry> chatlog = ChatlogManager.getInstance().getChatlogsForRoom(room.id, nowTime - (5 * 60 * 1000),
				nowTime);

		response.init(534);

		// The ticket id, userId and reportedUserId are sent as three ints in this order, before
		// the room block.
		response.appendInt(ticket.id);
		response.appendInt(ticket.userId);
		response.appendInt(ticket.reportedUserId);

		response.appendBool(room.isPublicRoom());
		response.appendInt(room.id);
		response.appendStr(room.name);

		response.appendInt(chatlog.size());
		for (ChatlogEntry entry : chatlog) {
			response.appendInt(entry.timestamp.getHours());
			response.appendInt(entry.timestamp.getMinutes());
			response.appendInt(entry.userId);
			response.appendStr(entry.username);
			response.appendStr(entry.text);
		}
		session.send(response);
	}
}

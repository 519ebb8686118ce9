/*
 * Handles a moderator's request for a room's chatlog. It replies with message 535, which holds the
 * room header and then up to 150 chat lines from the chatlog manager.
 */
package calrizo.msgs;

import java.util.List;

import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;

/**
 * Completes a moderation chat report window with the last 150 chatlines 
 * for the requested room.
 */
public class ModGetRoomChatlogHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Without fuse_mod the request is dropped and no reply is sent.
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		// The first int is read and discarded so that the reader moves on to the room id.
		request.readInt();
		Room room = RoomManager.getInstance().getRoomInfo(request.readInt());
		if (room == null) {
			return;
		}

		// 150 is an upper bound, so the reply can hold fewer lines.
		List<ChatlogEntry> chatlog = ChatlogManager.getInstance().getChatlogsForRoom(room.id, 150);

		response.init(535);
		response.appendBool(room.isPublicRoom());
		response.appendInt(room.id);
		response.appendStr(room.name);

		// The count comes before the entries so the client knows how many five-field records
		// follow.
		response.appendInt(chatlog.size());
		for (ChatlogEntry entry : chatlog) {
			// Only the hour and minute of each timestamp are sent, so the date itself is lost.
			response.appendInt(entry.timestamp.getHours());
			response.appendInt(entry.timestamp.getMinutes());
			response.appendInt(entry.userId);
			response.appendStr(entry.username);
			response.appendStr(entry.text);
		}
		session.send(response);
	}
}

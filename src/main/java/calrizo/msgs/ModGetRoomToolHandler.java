/*
 * Builds message 538, which describes a room for the moderation room tool, for callers holding
 * fuse_mod. A loaded room instance is preferred as the data source because it also shows whether
 * the owner is present and what the current event is. An unloaded room falls back to stored room
 * info, with owner presence false and no event.
 */
package calrizo.msgs;

import melbevik.RoomEvent;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;

/**
 * Retrieves the room info required to complete the requested room moderation tool
 */
public class ModGetRoomToolHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		int roomId = request.readInt();
		RoomInstance instance = RoomManager.getInstance().getRoomInstance(roomId, false);
		Room room = instance != null ? instance.getInfo() : RoomManager.getInstance().getRoomInfo(roomId);
		if (room == null) {
			session.sendNotif("Room does not exist.");
			return;
		}

		RoomEvent event = instance != null ? (RoomEvent) instance.get("event") : null;

		response.init(538);

		response.appendInt(room.id);
		response.appendInt(room.usersNow);

		response.appendBool((instance != null && instance.getUserByUserId(room.ownerId) != null));
		response.appendInt(room.ownerId);
		response.appendStr(room.ownerName);

		// The room id is written a second time here, ahead of the name, description and tags
		// block.
		response.appendInt(room.id);
		response.appendStr(room.name);
		response.appendStr(room.description);
		response.appendStrList(room.tags);

		// This flag tells the reader whether the three event fields follow.
		response.appendBool((event != null));
		if (event != null) {
			response.appendStr(event.name);
			response.appendStr(event.description);
			response.appendStrList(event.tags);
		}

		session.send(response);
	}
}

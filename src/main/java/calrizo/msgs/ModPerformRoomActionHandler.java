/*
 * Handles a moderator's room sanction request. It reads a room id and three flags, then kicks the
 * room and removes its event, locks the room, or renames it as inappropriate. For the last two it
 * saves the settings and broadcasts message 456 with the room id to the room.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;
import calrizo.calrizo;

import melbevik.RoomEvent;
import melbevik.RoomEventManager;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;

/**
 * Performs all moderation actions & sanctions for a particular room
 */
public class ModPerformRoomActionHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		int roomId = request.readInt();
		// The three flags must be read in this order to match the client's message layout.
		boolean lockRoom = request.readBool();
		boolean inappropriateRoom = request.readBool();
		boolean kickRoom = request.readBool();

		// If no instance is returned, none of the actions run and nothing is sent back.
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
		if (room == null) {
			return;
		}

		if (kickRoom) {
			try {
				ModerationCenter.getInstance().issueRoomKick(session.getUser().id, room.getInfo().id, null);
			} catch (ModerationActionError e) {
				session.sendNotif(e.generateNotif());
			}

			// Any event is looked up under the "event" key of the instance and removed through the
			// event manager.
			RoomEvent event = (RoomEvent) room.get("event");
			if (event != null) {
				RoomEventManager.getInstance().removeEvent(event);
			}
		}

		// Locking and renaming share a single saveSettings call and a single broadcast, so asking
		// for both still writes and broadcasts only once.
		if (lockRoom || inappropriateRoom) {
			if (lockRoom) {
				room.getInfo().state = 1;
			}

			if (inappropriateRoom) {
				room.getInfo().name = calrizo.inappropriateRoomName;
				room.getInfo().description = calrizo.inappropriateRoomDescription;
				// Tags are replaced with an empty array rather than null.
				room.getInfo().tags = new String[0];
			}
			room.getInfo().saveSettings();

			response.init(456);
			response.appendInt(room.getInfo().id);
			room.broadcast(response);
		}
	}
}

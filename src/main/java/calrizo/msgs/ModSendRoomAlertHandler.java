/*
 * Handles a moderator's room-alert request: it checks that the sender holds the "fuse_roomalert"
 * right and is in a room, reads the alert fields, and asks the moderation centre to issue the
 * alert to the sender's current room.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class ModSendRoomAlertHandler implements RequestHandler {
	public void handle(Session session, ClientMessage request,
			ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_roomalert"))
			return;
		else if (!session.inRoom())
			return;

		// The first int is read only to move past it; its value is never used.
		request.readInt();
		// A second int of 3 marks the alert as a caution; any other value sends a plain alert.
		boolean isCaution = request.readInt() == 3;

		String message = SecurityUtil.filterStr(request.readStr());

		try {
			ModerationCenter.getInstance().issueRoomAlert(session.getUser().id,
					session.getRoomInstance().getInfo().id, message, isCaution);
		} catch (ModerationActionError error) {
			session.sendNotif(error.generateNotif());
		}
	}

}

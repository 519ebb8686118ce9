/*
 * Handles a moderator's request to kick a user by numeric id with a filtered message, and reports
 * any moderation failure back to the moderator.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/**
 *  Performs a user kick
 */
public class ModKickUserHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// This handler checks for fuse_kick rather than fuse_mod.
		if (!session.getUser().rights.contains("fuse_kick")) {
			return;
		}

		int userId = request.readInt();
		// The message is passed through SecurityUtil.filterStr before it reaches the moderation
		// center.
		String message = SecurityUtil.filterStr(request.readStr());

		try {
			ModerationCenter.getInstance().issueUserKick(session.getUser().id, userId, message);
		} catch (ModerationActionError error) {
			// The failure is turned into a notification sent only to the requesting moderator.
			session.sendNotif(error.generateNotif());
		}
	}
}

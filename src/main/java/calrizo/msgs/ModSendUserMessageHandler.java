/*
 * Lets a sender with the "fuse_alert" right send an alert to one user, chosen by id; a
 * ModerationActionError from the moderation centre becomes a notification back to the sender.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class ModSendUserMessageHandler implements RequestHandler {

	public void handle(Session session, ClientMessage request,
			ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_alert"))
			return;

		int userId = request.readInt();
		String message = SecurityUtil.filterStr(request.readStr());

		// Nothing is written to response here, so the error notification is the sender's only
		// feedback.
		try {
			ModerationCenter.getInstance().issueUserAlert(
					session.getUser().id, userId, message, false);
		} catch (ModerationActionError error) {
			session.sendNotif(error.generateNotif());
		}
	}

}

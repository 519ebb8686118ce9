/*
 * Accepts a help ticket from a user who is in a room, and refuses a new one while that user still
 * has an unpicked ticket. Whenever the sender is in a room, it replies with message 321 carrying
 * the error code.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class SubmitHelpTicketHandler implements RequestHandler {

	public void handle(Session session,
			ClientMessage request, ServerMessage response) {
		// user could not be in room
		if (!session.inRoom()) {
			return;
		}
		int errorCode = 0;
		// When an unpicked ticket exists, the request body is left unread and errorCode 1 is sent;
		// 0 means the ticket was submitted.
		if (ModerationCenter.getInstance().getUnpickedTicketForUser(session.getUser().id) != null) {
			errorCode = 1;
		} else {
			String message = SecurityUtil.filterStr(request.readStr(), false);
			request.readInt();
			int type = request.readInt();
			int reportedUserId = request.readInt();
			
			ModerationCenter.getInstance().submitTicket(session, type, reportedUserId, message);
		}
		response.init(321);
		response.appendInt(errorCode);
		session.send(response);
	}

}

package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

/**
 * Closes a moderation ticket and (if user is still online) 
 * notifies the user the ticket has been closed.
 */
public class ModCloseTicketHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		int result = request.readInt();
		// The middle int is read only to skip it; the three reads must keep this order.
		request.readInt();
		int ticketId = request.readInt();

		ModerationTicket ticket = ModerationCenter.getInstance().getTicket(ticketId);

		// Only the moderator who picked the ticket may close it, and only while it is still
		// picked.
		if (ticket == null || ticket.status != ModerationTicket.STATUS_PICKED
				|| ticket.pickerId != session.getUser().id) {
			return;
		}

		// change ticket status (either closed, invalid or abusive)
		if (result == 1) { // ticket marked invalid
			ticket.status = ModerationTicket.STATUS_INVALID;
		} else if (result == 2) { // ticket marked abusive
			ticket.status = ModerationTicket.STATUS_ABUSIVE;
		} else { // ticket closed
			ticket.status = ModerationTicket.STATUS_RESOLVED;
			// Any unrecognised result counts as resolved and is normalised to 0, so the user only
			// ever receives 0, 1 or 2.
			result = 0;
		}
		ticket.saveStatus();
		ModerationCenter.getInstance().broadcastTicket(ticket);

		// Notify user of ticket closing, only if he/she is online
		Session caller = SessionManager.getInstance().getSessionByUserId(ticket.userId);
		if (caller != null) {
			response.init(540);
			response.appendInt(result);
			caller.send(response);
		}
	}
}

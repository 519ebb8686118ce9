/*
 * Withdraws the requesting user's own ticket that no moderator has picked yet, then acknowledges
 * the request.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 *  Processes a deletion of the user's pending (unpicked) ticket.
 */
public class DeletePendingTicketHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		ModerationTicket ticket = ModerationCenter.getInstance().getUnpickedTicketForUser(session.getUser().id);
		if (ticket != null) {
			ticket.status = ModerationTicket.STATUS_DELETED;
			// The status is saved before the ticket is broadcast through ModerationCenter.
			ticket.saveStatus();
			ModerationCenter.getInstance().broadcastTicket(ticket);
		}

		// This is sent whether or not a ticket was found, so the client gets a reply either way.
		response.init(320);
		session.send(response);
	}
}

/*
 * Lets a moderator with the fuse_mod right claim a ticket: the ticket id comes from the request,
 * and an existing open ticket is marked picked by this user, saved and broadcast.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class ModPickTicketHandler implements RequestHandler {

	public void handle(Session session,
			ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod"))
			return;
		// The leading int is read only to advance past it; the second int is the ticket id.
		request.readInt();
		int ticketId = request.readInt();
		ModerationTicket ticket = ModerationCenter.getInstance().getTicket(ticketId);
		// status 0 = unpicked, 1 = picked
		if (ticket != null && ticket.status == ModerationTicket.STATUS_OPEN) {
			ticket.pickerId = session.getUser().id;
			ticket.pickerUsername = session.getUser().username;
			ticket.status = ModerationTicket.STATUS_PICKED;
			// The ticket is saved before the broadcast.
			ticket.saveStatus();
			ModerationCenter.getInstance().broadcastTicket(ticket);
		}
	}

}

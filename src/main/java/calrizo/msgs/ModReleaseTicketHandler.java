/*
 * Lets a fuse_mod moderator release tickets they hold: the request carries a count followed by
 * that many ticket ids, and each matching ticket goes back to open with its picker cleared, then
 * is saved and broadcast.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.ModerationTicket;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class ModReleaseTicketHandler implements RequestHandler {

	public void handle(Session session,
			ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod"))
			return;
		int amount = request.readInt();
		// Ids that are unknown, not picked, or picked by another moderator are skipped silently; a
		// count of zero or less reads no ids.
		for (int x = 0; x < amount; x++) {
			int ticketId = request.readInt();
			ModerationTicket ticket = ModerationCenter.getInstance().getTicket(ticketId);
			// status 1 = picked, 0 = unpicked
			if (ticket != null && ticket.status == ModerationTicket.STATUS_PICKED && ticket.pickerId == session.getUser().id) {
				ticket.pickerId = 0;
				ticket.pickerUsername = null;
				ticket.status = ModerationTicket.STATUS_OPEN;
				ticket.saveStatus();
				ModerationCenter.getInstance().broadcastTicket(ticket);
			}
		}
	}

}

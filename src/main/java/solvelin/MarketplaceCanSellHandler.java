/*
 * Counts the items in the session's inventory that carry the ALLOW_MARKETPLACE flag and replies
 * with message 611. The reply holds a status code followed by that count.
 */
package solvelin;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class MarketplaceCanSellHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		int count = 0;
		for (Item item : session.getItemInventory().getItems()) {
			if (item.is(EItemFlags.ALLOW_MARKETPLACE))
				count++;
		}

		response.init(611);
		// Status 1 means at least one item can be sold and 2 means none can. For example, three
		// flagged items give 1 then 3.
		response.appendInt(count > 0 ? 1 : 2);
		response.appendInt(count);
		session.send(response);
	}

}

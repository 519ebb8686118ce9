/*
 * Lets a seller withdraw an offer and get the item back. The handler replies with message 614,
 * which holds the offer id and a success flag.
 */
package solvelin;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.ItemManager;
import org.obrarix.sessions.Session;

public class MarketplaceTakeBackHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		int offerId = message.readInt();
		MarketplaceOffer offer = Marketplace.getInstance().getOffer(offerId);
		// Short-circuit order matters here: the offer must exist and belong to this user before
		// close removes it. close refuses sold offers, so a sold item cannot be taken back.
		boolean success = offer != null && offer.userId == session.getUser().id && Marketplace.getInstance().close(offer, false);

		if (success) {
			// The item is fetched by id and placed back in the seller's inventory, and the
			// inventory is refreshed.
			session.getItemInventory().addItem(ItemManager.getInstance().getItem(offer.itemId), true);
			session.getItemInventory().refresh();
		}

		response.init(614);
		response.appendInt(offerId);
		response.appendBool(success);
		session.send(response);
	}

}

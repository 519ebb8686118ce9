/*
 * Buys an offer by id and replies with message 617, which holds a result code and the offer id.
 * Result 1 means the purchase succeeded, 4 means the buyer lacks credits and 2 covers a missing,
 * sold or already closed offer.
 */
package solvelin;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.ItemManager;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;

public class MarketplacePurchaseHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		int offerId = message.readInt();
		MarketplaceOffer offer = Marketplace.getInstance().getOffer(offerId);
		int result = 2;

		// The credit check runs before close, so a buyer who cannot pay leaves the offer open. For
		// example, 30 credits against a price of 50 gives result 4.
		if (offer != null && !offer.sold && session.getUser().credits < offer.price) {
			result = 4;
		} else if (offer != null && Marketplace.getInstance().close(offer, true)) {
			session.getUser().credits -= offer.price;
			session.getUser().saveCreditsAndPixels();
			session.sendCreditBalance();
			UserManager.getInstance().logCreditTransaction(session.getUser().id, -offer.price, "Marketplace offer (#" + offer.id + ")");

			// The item is looked up again by id and added to the buyer's inventory. The seller's
			// credits wait until they claim them.
			session.getItemInventory().addItem(ItemManager.getInstance().getItem(offer.itemId), true);
			session.getItemInventory().refresh();
			result = 1;
		}

		response.init(617);
		response.appendInt(result);
		response.appendInt(offerId);
		session.send(response);
	}

}

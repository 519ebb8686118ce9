/*
 * Replies with message 616 for the requesting user. The reply starts with the credits waiting to
 * be claimed, which is the sum of the prices of that user's sold offers. It then gives the number
 * of offers and each offer, sold or still open.
 */
package solvelin;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class MarketplaceGetOwnOffersHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		List<MarketplaceOffer> offers = Marketplace.getInstance().getOffersForUser(session.getUser().id);
		int credits = 0;
		for (MarketplaceOffer offer : offers) {
			if (offer.sold)
				credits += offer.price;
		}

		response.init(616);
		response.appendInt(credits);
		response.appendInt(offers.size());
		for (MarketplaceOffer offer : offers) {
			response.appendObject(offer);
		}
		session.send(response);
	}

}

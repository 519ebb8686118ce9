/*
 * Reads a price range, a search text and a sort mode, in that order, and replies with message 615
 * listing the matching open offers. Each offer is followed by the average price and the number of
 * all open offers for the same item definition.
 */
package solvelin;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class MarketplaceGetOffersHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		int minPrice = message.readInt();
		int maxPrice = message.readInt();
		String search = message.readStr();
		// An unfiltered query, so the average and the count reflect the whole market, not just the
		// search results.
		List<MarketplaceOffer> open = Marketplace.getInstance().getOffers(0, 0, "", 0);
		List<MarketplaceOffer> offers = Marketplace.getInstance().getOffers(minPrice, maxPrice, search, message.readInt());

		response.init(615);
		response.appendInt(offers.size());
		for (MarketplaceOffer offer : offers) {
			// Average price and number of the open offers of the same furni
			int total = 0, count = 0;
			for (MarketplaceOffer other : open) {
				if (other.definitionId == offer.definitionId) {
					total += other.price;
					count++;
				}
			}
			response.appendObject(offer);
			// Integer division: two open offers priced 10 and 15 give an average of 12 and a count
			// of 2.
			response.appendInt(total / count);
			response.appendInt(count);
		}
		response.appendInt(offers.size());
		session.send(response);
	}

}

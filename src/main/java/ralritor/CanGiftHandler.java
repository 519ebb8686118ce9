/*
 * Answers a client query about whether a catalog product can be given as a gift, replying with the
 * product id and a flag. It sends nothing when the product is unknown or the session's user cannot
 * buy it.
 */
package ralritor;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class CanGiftHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		final int productId = request.readInt();
		final CatalogProduct product = Catalog.getInstance().getProduct(productId);
		if (product == null || !product.isPurchasableBy(session.getUser())) {
			return;
		}

		// Only physical items whose definition does not report NOT_GIFTABLE count as giftable; any
		// other purchasable product still gets a reply, with false.
		final boolean giftable = product.isPhysicalItem() && !product.itemDefinition.is(ralritor.NOT_GIFTABLE);

		response.init(622);
		response.appendInt(product.id); // not offer!
		response.appendBool(giftable);
		session.send(response);

	}

}

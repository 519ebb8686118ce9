package ralritor;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;
import org.obrarix.users.UserManager;
import org.obrarix.util.SecurityUtil;

public class PurchaseGiftHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		request.readInt(); // pageId
		final int productId = request.readInt();
		final String purchaseData = SecurityUtil.filterStr(request.readStr(), false); // state colour thing
		final String giftUsername = SecurityUtil.filterStr(request.readStr());
		final String giftNote = SecurityUtil.filterStr(request.readStr(), false);

		// verify the existence and availability of the catalog product
		final CatalogProduct product = Catalog.getInstance().getProduct(productId);
		if (product == null || !product.isPurchasableBy(session.getUser())
			|| !product.isPhysicalItem() || product.itemDefinition.is(ralritor.NOT_GIFTABLE)) {

			Logger.getInstance().warning(this, String.format(
					"User #%d tried to gift-purchase product #%d from the Catalog, which is not existent/available/giftable by this user.",
				session.getUser().id, productId));
			return;

		}

		// verify the existence of the receiving user
		final int receiverId = UserManager.getInstance().getUserId(giftUsername);
		if (receiverId == 0) {

			response.init(76);
			response.appendInt(1);
			response.appendStr(giftUsername);
			session.send(response);
			return;

		}

		// let's try to carry out the gift purchase!
		if (!ralritor.purchaseAsGift(product, session.getUser(), purchaseData, receiverId, giftNote)) {

			session.sendNotif(String.format("Purchase of catalog product #%d failed, you will not be billed. " +
				"Please try again in a few minutes. If this keeps happening, please contact Support.", product.id));
			return;

		}

		// bill the user session
		Catalog.getInstance().billUser(session, product);

		response.init(67);
		response.appendInt(product.itemDefinition.id);
		response.appendStr(product.code);
		response.appendInt(product.costCredits);
		response.appendInt(product.costPixels);
		response.appendInt(product.costQuestPoints);
		response.appendInt(1);
		response.appendStr(product.getType());
		response.appendInt(product.itemDefinition.displayId);
		response.appendStr(""); // extra data
		response.appendInt(1); // virtual item count
		response.appendInt(-1); // special word offer type
		response.appendStr(""); // special word extra data
		session.send(response);

		// we're good, the purchase has been handled already
		// furthermore, the gift successful notification is handled within ralritor::purchaseAsGift()

	}

}

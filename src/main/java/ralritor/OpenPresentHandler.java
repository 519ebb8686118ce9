package ralritor;

import java.util.List;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;

public class OpenPresentHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {

		// user must be room owner to use the presentbox
		if (!session.getRoomUser().hasRoomOwner) {
			return;
		}

		// The first int of the request is the item id; a missing item returns silently.
		final Item item = session.getRoomInstance().getItem(request.readInt());
		if (item == null || !item.definition.sprite.startsWith("present_")) {
			return;
		}

		// sanity check
		final String[] giftInfo = item.data.split("/", 2);
		// The split limit of 2 keeps any later slashes in the second part, so "12/a/b" gives
		// ["12", "a/b"]; data without a slash leaves one element and is rejected.
		if (giftInfo.length != 2) {
			Logger.getInstance().warning(session, String.format("Opening presentbox #%d failed: gift info invalid!", item.id));
			return;
		}

		// pick it up and delete it
		session.getRoomInstance().pickupAndDeleteItem(item.id);

		// dissapear the presentbox on the room floor
		response.init(219);
		response.appendInt(item.id);
		session.send(response);

		// should be safe at this point, log purchase in Catalog
		final CatalogProduct product = Catalog.getInstance().getProduct(GameUtil.parseInt(giftInfo[0]));
		List<Item> contents = Catalog.getInstance().purchaseProduct(product, session.getUser(), giftInfo[1], false);
		if (product == null || contents == null) {
			session.sendNotif("Invalid presentbox contents, sorry!");
			return;
		}

		// send the item received notification
		response.init(129);
		response.appendStr(product.itemDefinition.getType());
		response.appendInt(product.itemDefinition.displayId); // this ain't productId! this is itemDefId!
		response.appendStr(product.itemDefinition.name);
		session.send(response);

		// add the items to our inventory
		for (Item tmpItem : contents) {
			session.getItemInventory().addItem(tmpItem, false);
		}
		// The inventory refreshes once, after every item in the contents has been added.
		session.getItemInventory().refresh();

	}

}

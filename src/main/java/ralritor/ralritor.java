package ralritor;

import java.util.Collections;
import java.util.List;

import org.obrarix.catalog.CatalogProduct;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.users.User;

@ModuleInfo(
	name = "ralritor",
	description = "Enables users to purchase certain catalog products as gifts, wrapping them in gift presentbox item containing the bought items. Presentboxes can be placed in a room and opened to redeem the content.",
	author = "John Example",
	url = "http://modules.example/ralritor/",
	version = "1.0.0",
	dependencies = {}
)
public final class ralritor extends Module {

	/**
	 * Item definition property. Character. If a character is present in a
	 * catalog product's definition property string, it cannot be purchased as
	 * a gift. Note, catalog products based on an item definition that cannot
	 * be purchased as a gift anyway, will not be giftable too.
	 * 
	 */
	public static final char NOT_GIFTABLE = 'O';

	public ralritor() {

		getAutoLoader().itemImpl("PresentBox", PresentBoxItem.class);
		getAutoLoader().msgHandler(78, new OpenPresentHandler());
		getAutoLoader().msgHandler(472, new PurchaseGiftHandler());
		getAutoLoader().msgHandler(3030, new CanGiftHandler());

	}

	/**
	 * Executes a purchase of a product from the catalog, and sends the content
	 * off to the recipient in a presentbox. Note this method does not verify
	 * the recipient user's existence in the database, nor does it check the
	 * giftability of the catalog product. This method does however check the
	 * contents purchase (bundle) data. If this data is invalid, the gift will
	 * not be made, and a system log entry is posted. Furthermore, if no item
	 * definitions with class PresentBoxItem exist, the gift cannot be created.
	 * Another system log entry is posted in this case as well.
	 * 
	 * @return True if the gift was successfully created, otherwise false.
	 * 
	 */
	public static boolean purchaseAsGift(CatalogProduct product, User user, String purchaseData, int receiverId, String giftNote) {

		try {
			purchaseData = product.itemDefinition.newInstance().processPurchaseDataToState(user, purchaseData);
		} catch (Exception ex) {
			purchaseData = Item.ERROR_DATA; // treat any parse failure as bad data
		}
		if (purchaseData != null && purchaseData.equals(Item.ERROR_DATA)) {

			Logger.getInstance().warning("ralritor", String.format(
				"Gift-purchase of product #%d by user #%d failed, bad purchase data.",
				product.id, user.id));
			return false;

		}

		// find and grab an item definition that has a PresentBoxItem subclass
		List<ItemDefinition> availableBoxes = ItemManager.getInstance().getDefinitionsByClass(PresentBoxItem.class);
		Collections.shuffle(availableBoxes); // shuffle so a random box definition is picked
		if (availableBoxes.isEmpty()) {

			Logger.getInstance().warning("gift", "No item definitions with class PresentBoxItem available! Gifts cannot be purchased.");
			return false;

		}

		// create the item instance and set required data (savety net)
		final Item item = availableBoxes.get(0).newInstance();
		item.ownerId = receiverId;
		item.state = new StringBuilder("!").append(giftNote).toString();
		item.data = new StringBuilder(Integer.toString(product.id)).append("/").append(purchaseData).toString();

		ItemManager.getInstance().storeItem(item); // save to database

		// add this item to the user's inventory for fast access (if online)
		final Session receiver = SessionManager.getInstance().getSessionByUserId(receiverId);
		if (receiver != null) {

			receiver.getItemInventory().addItem(item, false);
			receiver.getItemInventory().refresh();

			// notify the online receiver
			receiver.sendNotif("You have received a gift!");

		}
		return true;

	}

}

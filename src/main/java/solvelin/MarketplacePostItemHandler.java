/*
 * Posts an inventory item for sale at the price the client sends and replies with message 610. The
 * reply holds 1 when the offer was created and 2 when it was refused.
 */
package solvelin;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class MarketplacePostItemHandler implements RequestHandler {

	/* (non-Javadoc)
	* @see org.obrarix.communication.RequestHandler#handle(org.obrarix.sessions.Session, org.obrarix.communication.ClientMessage, org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void handle(Session session, ClientMessage message, ServerMessage response) {
		int price = message.readInt();
		// The item type is read only to move past it to the item id.
		message.readInt(); // item type
		Item item = session.getItemInventory().getItem(message.readInt());

		response.init(610);
		// The item must be in this user's inventory, carry the ALLOW_MARKETPLACE flag and have a
		// positive price.
		if (item != null && item.is(EItemFlags.ALLOW_MARKETPLACE) && price > 0) {
			// The item leaves the inventory and its owner is set to 0 and saved before the offer
			// is recorded. While listed, it belongs to no user.
			session.getItemInventory().removeItem(item.id);
			item.ownerId = 0;
			item.update();
			Marketplace.getInstance().addOffer(session.getUser().id, item, price);
			response.appendInt(1);
		} else {
			response.appendInt(2);
		}
		session.send(response);
	}

}

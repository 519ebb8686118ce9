package solvelin;

import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;

/**
 * An inventory item offered on the marketplace; once sold it stays until the seller claims the credits.
 */
public final class MarketplaceOffer implements SerializableObject {
	public int id, userId, itemId, definitionId, price;
	public boolean sold;

	public ItemDefinition getDefinition() {
		return ItemManager.getInstance().getDefinition(definitionId);
	}

	@Override
	public void serialize(ServerMessage msg) {
		msg.appendInt(id);
		msg.appendInt(sold ? 2 : 1);
		msg.appendInt(getDefinition().is(EItemFlags.FLOORITEM) ? 1 : 2);
		msg.appendInt(getDefinition().displayId);
		msg.appendInt(price);
	}
}

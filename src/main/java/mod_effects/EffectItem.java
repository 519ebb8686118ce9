/*
 * Item that, on purchase, finds its owner's session and adds an effect to that session's effect
 * inventory, using the definition's displayId and a duration argument of 3600.
 */
package mod_effects;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public final class EffectItem extends Item {

	@Override
	public void onPurchase(List<Item> shipping) {
		Session session = SessionManager.getInstance().getSessionByUserId(this.ownerId);
		EffectInventory inventory = (EffectInventory) session.get("effects");
		if(inventory != null) inventory.addEffect(definition.displayId, 3600);
	} // onPurchase()

} // EffectItem

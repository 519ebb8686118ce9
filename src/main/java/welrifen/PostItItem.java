/*
 * On purchase, a post-it's state is set to welrifen.getDefaultColor(), its text is emptied, and
 * then the base purchase runs. Pickup is always refused.
 */
package welrifen;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public final class PostItItem extends Item
{
	@Override
	public void onPurchase(List<Item> shipping)
	{
		this.state = welrifen.getDefaultColor();
		this.data = "";
		super.onPurchase(shipping);
	}

	@Override
	public boolean onPickup(Session session)
	{
		return false;
	}
}

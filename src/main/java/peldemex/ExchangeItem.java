/*
 * When toggled by a user with hasRoomOwner set, adds the credit amount parsed from the definition
 * data, saves and sends the balance, then picks up and deletes the item.
 */
package peldemex;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class ExchangeItem extends Item
{
	@Override
	public void toggle(RoomUser user, int instruction)
	{
		if (user == null || !user.hasRoomOwner)
			return;

		int creditValue = GameUtil.parseInt(definition.data);
		user.getSession().getUser().credits += creditValue;
		user.getSession().getUser().saveCreditsAndPixels();
		user.getSession().sendCreditBalance();

		getRoom().pickupAndDeleteItem(this.id);
	}

}

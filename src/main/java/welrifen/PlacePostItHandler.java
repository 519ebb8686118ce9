/*
 * Places a post-it from the user's item inventory onto a wall of the current room, for users with
 * room rights.
 */
package welrifen;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class PlacePostItHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Room ownership/rights?
		if(!session.getRoomUser().hasRoomRights)
			return;
		
		// Parse
		int itemId = request.readInt();
		// The position text is passed unchanged to placeWallItem.
		String position = request.readStr();
		
		Item item = session.getItemInventory().getItem(itemId);
		if(item == null || !(item instanceof PostItItem))
			return; // invalid item, user is cheating
		
		// The item leaves the inventory only when placement succeeds, so a failed placement keeps
		// it in the inventory.
		if(session.getRoomInstance().placeWallItem(item, position, session))
			session.getItemInventory().removeItem(item.id);
	}
}

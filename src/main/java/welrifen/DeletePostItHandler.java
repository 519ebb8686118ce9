/*
 * Deletes a post-it from the room at the room owner's request. Requests from non-owners and ids
 * that are not post-its are ignored.
 */
package welrifen;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class DeletePostItHandler implements RequestHandler
{
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response)
	{
		// Owner?
		if(!session.getRoomUser().hasRoomOwner)
			return; // user is cheating!
		
		// Parse
		Item item = session.getRoomInstance().getItem(request.readInt());
		// The instanceof test limits this handler to PostItItem, so other furniture ids sent here
		// are left alone.
		if(item != null && item instanceof PostItItem)
			session.getRoomInstance().pickupAndDeleteItem(item.id);
	}
}

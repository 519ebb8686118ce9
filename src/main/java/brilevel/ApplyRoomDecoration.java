/*
 * Handles a room owner's request to use a decoration item from their inventory. The item is
 * removed and deleted first. Its state then becomes the room's wallpaper, floor or landscape,
 * chosen by the definition's data. The room's decoration is saved and broadcast to the room with
 * the item's sprite and state.
 */
package brilevel;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;

public class ApplyRoomDecoration implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		// Requests from users not in a room, or without owner rights there, are ignored before any
		// id is read.
		if(session.getRoomUser() == null || !session.getRoomUser().hasRoomOwner) return;
		
		Item item = session.getItemInventory().getItem(request.readInt());
		if(item == null || !(item instanceof DecorationItem)) return;
		
		session.getItemInventory().removeItem(item.id);
		item.delete();
		
		RoomInstance room = session.getRoomInstance();
		if(item.definition.data.equals("wallpaper")) {
			room.getInfo().wallpaper = item.state;
		} else if(item.definition.data.equals("floor")) {
			room.getInfo().floor = item.state;
		} else if(item.definition.data.equals("landscape")) {
			room.getInfo().landscape = item.state;
		}
		
		room.getInfo().saveDecoration();
		response.init(46);
		response.appendStr(item.definition.sprite);
		response.appendStr(item.state);
		room.broadcast(response);
	} // handle()
	
} // ApplyRoomDecoration

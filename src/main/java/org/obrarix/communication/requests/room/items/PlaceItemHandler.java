/*
 * Places an item from the user's inventory into the current room, then drops it from the inventory
 * only if the room accepted the placement. The request is one space-separated string whose first
 * token is the item id and whose remaining tokens depend on the item kind.
 */
package org.obrarix.communication.requests.room.items;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class PlaceItemHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if(!session.inRoom() || !session.getRoomUser().hasRoomRights)
            return;
        
        String[] args = request.readStr().split(" ");
        int id = Integer.parseInt(args[0]);
        
        Item item = session.getItemInventory().getItem(id);
        
        if(item == null)
            return;
        
        boolean success = false;

        if(item.is(EItemFlags.FLOORITEM)) {
            int x = Integer.parseInt(args[1]);
            int y = Integer.parseInt(args[2]);
            byte rotation = Byte.parseByte(args[3]);
            
            success = session.getRoomInstance().placeFloorItem(item, x, y, rotation, session);

        }else if(item.is(EItemFlags.WALLITEM)) {
            // Wall items get tokens one to three rejoined with spaces as a single position string.
            String wallInfo = args[1] + " " + args[2] + " " + args[3];
            
            success = session.getRoomInstance().placeWallItem(item, wallInfo, session);
        }
        
        // Items with neither flag leave success false and stay in the inventory.
        if(success)
            session.getItemInventory().removeItem(item.id);
    }
}

/*
 * Picks up a room item on behalf of a session whose room user has room-owner rights, removing it
 * from the room instance and adding it to that session's item inventory.
 */
package org.obrarix.communication.requests.room.items;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class PickupItemHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if(session.getRoomUser() == null || !session.getRoomUser().hasRoomOwner)
            return;
        
        boolean isFloor = (request.readInt() == 2);
        int itemId = request.readInt();
        
        // pickupItem returns null when nothing was removed, so the inventory is only changed and
        // refreshed when an item comes back.
        Item item = session.getRoomInstance().pickupItem(itemId, session);
        
        if(item != null) {
            session.getItemInventory().addItem(item, true);
            session.getItemInventory().refresh();
        }
    }
}

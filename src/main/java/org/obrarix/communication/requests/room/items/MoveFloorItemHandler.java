/*
 * Lets a user with room rights move a floor item already in the room: it reads the item id, target
 * tile and rotation, then hands them to the room instance.
 */
package org.obrarix.communication.requests.room.items;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class MoveFloorItemHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        // Users outside a room or without rights are ignored before any field is read.
        if(user == null || !user.hasRoomRights)
            return;
        
        int itemId = request.readInt();
        int x = request.readInt();
        int y = request.readInt();
        // Rotation arrives as an int and is narrowed to a byte.
        byte rotation = (byte) request.readInt();
        
        Item item = session.getRoomInstance().getItem(itemId);
        
        // Unknown ids and wall items are silently skipped.
        if(item != null && item.is(EItemFlags.FLOORITEM))
            session.getRoomInstance().moveFloorItem(item, x, y, rotation, session);
    }
}

/*
 * Toggles an item in the caller's current room, passing the caller's room user and an optional
 * toggle value read from the request.
 */
package org.obrarix.communication.requests.room.items;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class ToggleItemHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if (!session.inRoom())
            return;
        
        int itemId = request.readInt();
        
        int toggle = 0;
        
        // The second int is optional; when the request has no bytes left, the toggle value stays
        // 0.
        if(request.remaining() > 0)
            toggle = request.readInt();
        
        Item item = session.getRoomInstance().getItem(itemId);
        
        if(item != null)
            item.toggle(session.getRoomUser(), toggle);
    }
}

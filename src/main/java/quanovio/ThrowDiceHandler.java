/*
 * Handles a request to use an item in the user's current room. The item is looked up by the
 * requested id, and only a DiceItem or SpinningBottleItem is toggled, with the room user and 0
 * passed on.
 */
package quanovio;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class ThrowDiceHandler implements RequestHandler {
    
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int itemId = request.readInt();
        Item item = session.getRoomInstance().getItem(itemId);
        if(item != null && (item instanceof DiceItem || item instanceof SpinningBottleItem)) {
            item.toggle(session.getRoomUser(), 0);
        }
        
    } // handle()
    
} // ThrowDiceHandler

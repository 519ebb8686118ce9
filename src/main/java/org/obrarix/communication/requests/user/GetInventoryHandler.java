/*
 * Builds and sends the inventory listing for the session: a header with fixed fields and the item
 * count, then one record per item giving its id, type letter, display id, inventory type, state
 * and permission flags.
 */
package org.obrarix.communication.requests.user;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class GetInventoryHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(140);
        response.appendStr("S");
        response.appendInt(1);
        response.appendInt(1);
        // The count is written before the records, so it must equal the number of records the loop
        // appends.
        response.appendInt(session.getItemInventory().getItems().size());
        
        for(Item item : session.getItemInventory().getItems()) {
            response.appendInt(item.id);
            // The definition's type letter is uppercased before sending.
            response.appendStr(Character.toUpperCase(item.definition.getType()));
            response.appendInt(item.id);
            response.appendInt(item.definition.displayId);
            response.appendInt(item.definition.inventoryType);
            response.appendStr(item.state);
            response.appendBool(item.is(EItemFlags.ALLOW_RECYCLE));
            response.appendBool(item.is(EItemFlags.ALLOW_TRADE));
            // Always true, unlike the flag-based booleans around it.
            response.appendBool(true);
            response.appendBool(item.is(EItemFlags.ALLOW_MARKETPLACE));
            response.appendInt(-1);
            
            if(item.is(EItemFlags.FLOORITEM)) {
                // Floor items carry an empty extra-data block
                response.appendStr("");
                response.appendInt(-1);
            }
        }
        
        session.send(response);
    }
}

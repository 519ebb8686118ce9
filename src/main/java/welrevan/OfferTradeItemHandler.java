/*
 * Adds an item from the requester's own inventory, looked up by the id in the request, to the
 * requester's side of their current trade.
 */
package welrevan;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class OfferTradeItemHandler implements RequestHandler
{
    @Override
    public void handle(final Session session, final ClientMessage request, final ServerMessage response)
    {
        final Trade trade = (Trade) session.get("trade");
        final Item item = session.getItemInventory().getItem(request.readInt());
        if (trade == null || item == null) {
            return;
        }
        // get returns the partner whose session is the caller's.
        trade.get(session).addItem(item);
    }
}

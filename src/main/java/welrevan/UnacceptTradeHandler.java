/*
 * Withdraws the requester's acceptance in their current trade; a session with no stored trade does
 * nothing.
 */
package welrevan;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class UnacceptTradeHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        final Trade trade = (Trade) session.get("trade");
        if (trade != null) {
            trade.get(session).accept(false);
        }
    }
}

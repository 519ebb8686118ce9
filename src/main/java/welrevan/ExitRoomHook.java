/*
 * When a session leaves a room, any trade stored on it is ended with that session named as the one
 * who closed it.
 */
package welrevan;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class ExitRoomHook implements EventListener
{
    @Override
    public boolean handle(Object subject, Object args)
    {
        final Session session = (Session) subject;
        final Trade trade = (Trade) session.get("trade");
        if (trade != null) {
            trade.end(session);
        }
        return true;
    }
}

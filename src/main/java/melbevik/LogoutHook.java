/*
 * When a session ends, removes any event stored on that session, which drops it from the manager
 * and notifies the room if it is loaded.
 */
package melbevik;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LogoutHook implements EventListener
{
    @Override
    public boolean handle(Object subject, Object args)
    {
        Session       session = (Session) subject;
        RoomEvent event   = (RoomEvent) session.get("event");
        
        if (event != null)
            RoomEventManager.getInstance().removeEvent(event);

        return true;
    }
}

/*
 * Sends the room's event to a session receiving room content, or the "-1" no-event message when
 * the room has none.
 */
package melbevik;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class SendRoomContentHook implements EventListener
{
    @Override
    public boolean handle(Object subject, Object args)
    {
        Session session = (Session) subject;
    
        RoomEvent event = (RoomEvent) session.getRoomInstance().get("event");
        session.send(RoomEvent.createMsg(event));
        
        return true;
    }
}

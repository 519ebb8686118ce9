/*
 * When a guest room's instance loads, reattaches its running event from the manager. It points
 * event.room at the freshly loaded room info, so later messages carry the current room data.
 */
package melbevik;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomInstance;

public class RoomInstanceLoadHook implements EventListener
{
    @Override
    public boolean handle(Object subject, Object args)
    {
        RoomInstance instance = (RoomInstance) subject;
        
        if (instance.getInfo().isGuestRoom())
        {
            RoomEvent event = RoomEventManager.getInstance().getEventForRoom(instance.getInfo().id);

            if (event != null)
            {
                event.room = instance.getInfo();
                instance.set("event", event);
            }
        }
        
        return true;
    }
}

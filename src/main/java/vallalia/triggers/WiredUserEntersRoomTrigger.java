package vallalia.triggers;

import vallalia.WiredTrigger;

import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class WiredUserEntersRoomTrigger extends WiredTrigger
{

    @Override
    protected int getInterface()
    {
        return 7;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 0;
    }

    @Override
    protected boolean suppliesUser()
    {
        return true;
    }

    // Fires the stack of every such trigger in the room the user has just entered; a trigger with a name set
    // fires only for that user
    public static class RoomEnterHook implements EventListener
    {
        @Override
        public boolean handle(Object subject, Object args)
        {
            Session session = (Session) subject;

            for (Item item : session.getRoomInstance().getAllItems())
            {
                if (item instanceof WiredUserEntersRoomTrigger)
                {
                    WiredUserEntersRoomTrigger trigger = (WiredUserEntersRoomTrigger) item;
                    String name = trigger.getText();

                    if (name.isEmpty() || name.equalsIgnoreCase(session.getUser().username)) trigger.execute(session.getRoomUser());
                }
            }
            return true;
        }
    }

}

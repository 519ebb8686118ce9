/*
 * Resets every wired timer in the whole room, not just the selected items. It looks at each room
 * item and resets those that are WiredTimer instances.
 */
package vallalia.actions;

import vallalia.WiredAction;
import vallalia.WiredTimer;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredResetTimersAction extends WiredAction
{

    @Override
    protected int getInterface()
    {
        return 10;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 0;
    }

    @Override
    public boolean requiresUser()
    {
        return false;
    }

    @Override
    public void execute(RoomUser user)
    {
        for (Item item : getRoom().getAllItems())
        {
            // Other items are skipped, so a room with no timers does nothing.
            if (item instanceof WiredTimer)
            {
                WiredTimer timer = (WiredTimer) item;
                timer.resetTimer();
            }
        }
    }

}

/*
 * Passes when any wired timer in the same stack has been running for longer than the time
 * parameter. It returns on the first timer that matches.
 */
package vallalia.conditions;

import vallalia.WiredCondition;
import vallalia.WiredTimer;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredTimerElapsedMoreThanCondition extends WiredCondition
{

    public static final int PARAM_TIME = 0;

    @Override
    protected int getInterface()
    {
        return 3;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 1;
    }

    @Override
    public boolean evaluate(RoomUser user)
    {
        // Only stacked items are looked at, not the selected ones. Items that are not timers are
        // ignored.
        for (Item item : getStackedItems())
        {
            if (item instanceof WiredTimer)
            {
                WiredTimer timer = (WiredTimer) item;

                // A stopped timer never passes. The check is strictly greater, so a timer whose
                // elapsed time equals the parameter does not pass yet.
                if (timer.isRunning() && timer.getElapsedTime() > getParam(PARAM_TIME))
                {
                    return true;
                }
            }
        }

        return false;
    }

}

/*
 * Passes when the triggering user stands on any tile of any selected item. It uses each item's own
 * tile list.
 */
package vallalia.conditions;

import vallalia.WiredCondition;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class WiredTriggeringUserOnItemCondition extends WiredCondition
{

    @Override
    protected int getInterface()
    {
        return 8;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 0;
    }

    @Override
    public boolean evaluate(RoomUser user)
    {
        // Without a triggering user the condition is false, even when items are selected.
        if (user != null)
        {
            for (Item item : getSelectedItems())
            {
                // The first tile the user is on returns true, so the remaining items are not
                // checked.
                for (RoomTile tile : item.getTiles())
                {
                    if (user.at(tile))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}

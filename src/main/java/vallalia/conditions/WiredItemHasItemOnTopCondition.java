/*
 * Checks whether selected items have something stacked on them. An item counts as covered when any
 * tile under it has a top item higher than its own z. Parameter 0 chooses between needing at least
 * one covered item or needing all of them.
 */
package vallalia.conditions;

import java.util.List;

import vallalia.WiredCondition;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class WiredItemHasItemOnTopCondition extends WiredCondition
{

    private static final int PARAM_REQUIREALL = 0;

    @Override
    protected int getInterface()
    {
        return 7;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 1;
    }

    @Override
    public boolean evaluate(RoomUser user)
    {
        List<Item> selected = getSelectedItems();
        int count = 0;

        itemLoop: for (Item item : selected)
        {
            for (RoomTile tile : getRoom().getMap().getAffectedTiles(item))
            {
                // A tile counts when its top item sits above this item's z. An item that is itself
                // the top item never counts.
                if (tile.topItem.z > item.z)
                {
                    count++;
                    continue itemLoop; // we only add count once per item, no matter how many tiles are affected
                }
            }
        }

        // With three selected items and two covered, a value of 0 returns true and any other value
        // returns false. An empty selection gives false with 0 and true otherwise.
        if (getParam(PARAM_REQUIREALL) == 0)
        {
            return (count > 0)
                ? (true)
                : (false);
        }
        else
        {
            return (count == selected.size())
                ? (true)
                : (false);
        }
    }

}

/*
 * Condition that passes when enough selected items each share their state with at least one other
 * selected item in the same row (formation 0) or column (formation 1). Every ordered pair of
 * distinct items is compared, and an item counts at most once.
 */
package vallalia.conditions;

import java.util.List;

import vallalia.WiredCondition;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredItemsMatchCondition extends WiredCondition
{

    private static final int PARAM_MINMATCH = 0;
    private static final int PARAM_FORMATION = 1;

    @Override
    protected int getInterface()
    {
        return 9;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 2;
    }

    @Override
    public boolean evaluate(RoomUser user)
    {
        int count = 0;
        int formation = getParam(PARAM_FORMATION); // 0 = same y, 1 = same x
        List<Item> selected = getSelectedItems();

        // Example with formation 0: A and B at y=2 with state "1", C at y=5 with state "1"; A and
        // B count, C does not, so count is 2.
        itemLoop: for (Item item : selected)
        {
            for (Item other : selected)
            {
                if (other != item)
                {
                    // equals is called on other.state, so states of selected items must not be
                    // null.
                    if (other.state.equals(item.state))
                    {
                        if ((formation == 0 && other.y == item.y)
                            || (formation == 1 && other.x == item.x))
                        {
                            count++;
                            continue itemLoop; // we only add count once per item, no matter how many items match
                        }
                    }
                }
            }
        }

        // With a formation other than 0 or 1 nothing matches and count stays 0, so the condition
        // then passes only for a minimum of 0 or less.
        return (count >= getParam(PARAM_MINMATCH))
            ? (true)
            : (false);
    }

}

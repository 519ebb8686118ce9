/*
 * Moves the triggering user onto the tile of one selected item. If several items are selected, the
 * item is picked at random.
 */
package vallalia.actions;

import java.util.List;

import vallalia.WiredAction;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class WiredTeleportToItemAction extends WiredAction
{

    @Override
    protected int getInterface()
    {
        return 0;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 0;
    }

    @Override
    public boolean requiresUser()
    {
        return true;
    }

    @Override
    public void execute(RoomUser user)
    {
        Item target = this.getRandomSelectedItem();

        // With nothing selected, the target is null and the user stays where they are.
        if (target != null)
        {
            // The user goes to the item's x and y only. The item's height is not passed.
            this.getRoom().updateAvatarPosition(user, target.x, target.y, false);
        }
    }

    /**
     * No results if no items are selected. Returns a random selected item if more than 1 item is selected.
     */
    private Item getRandomSelectedItem()
    {
        List<Item> selected = this.getSelectedItems();

        if (selected.isEmpty())
        {
            return null;
        }

        // A single selection is returned directly, without going through the random picker.
        if (selected.size() == 1)
        {
            return selected.get(0);
        }
        else
        {
            return GameUtil.getRandomElement(selected);
        }
    }

}

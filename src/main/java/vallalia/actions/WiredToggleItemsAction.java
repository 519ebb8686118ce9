/*
 * Toggles every selected item once each time it runs. It needs no triggering user.
 */
package vallalia.actions;

import vallalia.WiredAction;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredToggleItemsAction extends WiredAction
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
    public boolean requiresUser()
    {
        return false;
    }

    @Override
    public void execute(RoomUser user)
    {
        for (Item item : getSelectedItems())
        {
            // The toggle is called with no user and a value of 0, whatever triggered the action.
            item.toggle(null, 0);
        }
    }

}

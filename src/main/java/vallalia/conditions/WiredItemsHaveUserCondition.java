/*
 * Passes when at least one selected item has a user standing on one of its tiles. For each item,
 * it checks the tiles the item covers, and only tiles that report an avatar are looked up.
 */
package vallalia.conditions;

import java.util.List;

import vallalia.WiredCondition;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class WiredItemsHaveUserCondition extends WiredCondition
{

    private static final int PARAM_MIN = 0; // TODO
    private static final int PARAM_MAX = 1; // TODO

    @Override
    protected int getInterface()
    {
        return 1;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 2;
    }

    @Override
    public boolean evaluate(RoomUser user)
    {
        List<Item> selected = this.getSelectedItems();
        int count = 0;

        for (Item item : selected)
        {
            for (RoomTile tile : this.getRoom().getMap().getAffectedTiles(item))
            {
                // A tile with no avatar is skipped without asking the room who is on it.
                if (!tile.hasAvatar)
                {
                    continue;
                }

                RoomAvatar avatar = this.getRoom().getAvatarOnTile(tile.x, tile.y);

                // Only RoomUser avatars count. Once one is found, the inner loop ends, so each
                // item adds at most one to the count.
                if (avatar instanceof RoomUser)
                {
                    count++;
                    break;
                }
            }
        }

        // An empty selection or no users on any tile gives false.
        return (count > 0) ? (true) : (false);
    }

}

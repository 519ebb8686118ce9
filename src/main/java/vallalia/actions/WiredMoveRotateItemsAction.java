/*
 * Moves and rotates each selected floor item by one step, as chosen by its two parameters, and
 * tells the room about any change of position. For each item, the code first works out the target
 * tile and rotation, then asks the room to move it. It broadcasts a message only when the item's
 * coordinates actually changed.
 */
package vallalia.actions;

import vallalia.WiredAction;

import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class WiredMoveRotateItemsAction extends WiredAction
{

    public static final int MOVE = 0;
    public static final int ROTATE = 1;

    /**
     * The four even rotation values that the random option picks from.
     */
    public static final Byte[] ROTATIONS = new Byte[] { 0, 2, 4, 6 };

    @Override
    protected int getInterface()
    {
        return 4;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 2;
    }

    @Override
    public boolean requiresUser()
    {
        return false;
    }

    @Override
    public void execute(RoomUser user)
    {
        // Both parameters are read once, before the loop, so every selected item gets the same
        // kind of move and turn. A value not handled below, such as 0, leaves that axis unchanged.
        final int move = getParam(MOVE);
        final int rotate = getParam(ROTATE);

        for (Item item : getSelectedItems())
        {
            int x = item.x;
            int y = item.y;

            // The random case first picks an axis and then shifts only that axis, so the item
            // never moves diagonally.
            if (move == 1) // random direction
            {
                if (GameUtil.getRandomInt(0, 1) == 0)
                {
                    x += GameUtil.getRandomDelta(-1, 1);
                }
                else
                {
                    y += GameUtil.getRandomDelta(-1, 1);
                }
            }
            else if (move == 2) // random x
            {
                x += GameUtil.getRandomDelta(-1, 1);
            }
            else if (move == 3) // random y
            {
                y += GameUtil.getRandomDelta(-1, 1);
            }
            else if (move == 4) // north
            {
                y--;
            }
            else if (move == 5) // east
            {
                x++;
            }
            else if (move == 6) // south
            {
                y++;
            }
            else if (move == 7) // west
            {
                x--;
            }

            // Starting from the item's own rotation, the new value wraps at the ends: 6 turned
            // clockwise gives 8, which becomes 0, and 0 turned counter-clockwise gives -2, which
            // becomes 6.
            byte rotation = item.rotation;

            if (rotate == 1) // clockwise
            {
                rotation += 2;
            }
            else if (rotate == 2) // counter-clockwise
            {
                rotation -= 2;
            }
            else if (rotate == 3) // random
            {
                rotation = GameUtil.getRandomElement(ROTATIONS);
            }

            if (rotation > 6)
            {
                rotation = 0;
            }
            else if (rotation < 0)
            {
                rotation = 6;
            }

            // The old position is saved before the move because the check below reads item.x and
            // item.y after moveFloorItem returns.
            int oldX = item.x;
            int oldY = item.y;
            float oldZ = item.z;

            if (getRoom().moveFloorItem(item, x, y, rotation, null))
            {
                // A turn that doesn't change the item's tile sends no message from here.
                if (item.x != oldX || item.y != oldY) // check if the item moved
                {
                    ServerMessage msg = new ServerMessage(230);
                    msg.appendInt(oldX);
                    msg.appendInt(oldY);
                    msg.appendInt(item.x);
                    msg.appendInt(item.y);
                    msg.appendInt(1);
                    msg.appendInt(item.id);
                    msg.appendStr(oldZ);
                    msg.appendStr(item.z);
                    msg.appendInt(-1);

                    getRoom().broadcast(msg);
                }
            }
        }
    }

}

/*
 * Toggling advances the item's numeric state by one and wraps it to zero at the count held in its
 * definition data.
 */
package garneno;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class SwitchStateItem extends Item
{
    @Override public void toggle(RoomUser user, int instruction)
    {
        if (user != null && !user.hasRoomRights) {
            return;
        }

        int state = GameUtil.parseInt(this.state);
        int availableStates = GameUtil.parseInt(this.definition.data);

        // With data "3", state "2" becomes 3 and wraps to 0.
        state++;
        if (state >= availableStates) {
            state = 0;
        }

        setState(Integer.toString(state));
    }
}

package jalvefen;

import org.obrarix.core.Logger;
import org.obrarix.items.UsableItem;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

/**
 * Represents a vending machine item for users to interact with. The vending
 *   ID of a vending machine can be specified through the item's classdata;
 *   if one ID is set, the vending ID will be that. If multiple delimited IDs
 *   are set, each user will randomly receive a drink from one of the
 *   provided IDs.
 */
public final class VendingMachineItem extends UsableItem {

    @Override
    public void toggle(RoomUser user, 
                       int optionId) {
        if (user == null)
            return;

        if (is('S') && user.canMove() && !user.at(getTileInFront())) {
            user.startMovingTo(getTileInFront());
        } else if (!inUse()) {
            if (is('S')) {
                user.lockMovement();
                user.lookTo(this.x, this.y, false);
            }

            setUser(user);
            setTimeout(2);
        }
    }

    @Override
    protected void onTimeout() {
        if (inUse()) {
            Integer vendingId = -1;

            try {
                vendingId = Integer.parseInt(GameUtil.getRandomElement(
                        definition.data.split(",")));
            } catch (Exception e) {
                Logger.getInstance().warning("VendingMachineItem", 
                        String.format("Invalid vending IDs classdata for '%s': \"%s\", VendingMachineItems should specify atleast one numeric vending ID, and the classdata must be delimited by commas. Example: \"1,6,15,23\"", 
                        definition.sprite, definition.data));
            } finally {
                final RoomUser user = getUser();

                user.carryItem(vendingId);
                user.unlockMovement();
                clearUser();
            }
        }
    }
}

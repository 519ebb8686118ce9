package quanovio;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public final class SpinningBottleItem extends Item {

    @Override
    public void toggle(RoomUser roomUser, int instruction) {
        // Check if user touches item if a valid RoomUser object was provided
        if(roomUser == null || roomUser.touches(getTile())) {
            if(hasTimeout()) {
                return;
            }
            // Show waiting state and wait for 3 seconds
            this.setTempState("-1");
            this.setTimeout(3);
        }
    } // toggle()
    
    @Override
    protected void onTimeout() {
        // Generate an integer between 0 and 7 and set as current state
        int roll = GameUtil.getRandomInt(0, 7);
        this.setState(Integer.toString(roll));
    } // onTimeout()
    
} // SpinningBottleItem

package quanovio;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class DiceItem extends Item {
    
    @Override
    public void toggle(RoomUser roomUser, int instruction) {
        // Check if user touches item if a valid RoomUser object was provided
        if(roomUser == null || roomUser.touches(getTile())) {
            if(hasTimeout()) {
                return;
            }
            if(instruction == -1) {
                // HAX: Close dice
                this.setState("0");
            } else {
                // Roll dice: show waiting state and start the timeout
                this.setTempState("-1");
                this.setTimeout(4);
            } 
        }
    } // toggle()
    
    @Override
    protected void onTimeout() {
        // Generate an integer between 1 and 6 and set as current state
        int roll = GameUtil.getRandomInt(1, 6);
        this.setState(Integer.toString(roll));
    } // onTimeout()
    
} // DiceItem

package quanovio;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public final class WheelOfFortuneItem extends Item {
    
    @Override
    public void toggle(RoomUser roomUser, int instruction) {
        if(hasTimeout()) {
            return;
        }
        // Spin wheel: show waiting state and wait for 10 seconds
        this.setTempState("-1");
        this.setTimeout(10);
    } // toggle()
    
    @Override
    protected void onTimeout() {
        // Generate an integer between 1 and 10 and set as current state
        int outcome = GameUtil.getRandomInt(1, 10);
        this.setState(Integer.toString(outcome));
    } // onTimeout()
    
} // WheelOfFortuneItem

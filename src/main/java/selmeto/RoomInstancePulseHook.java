/*
 * On each room pulse, runs the update of the RollerEngine stored under "rollerEngine", if any, and
 * always returns true.
 */
package selmeto;

import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomInstance;

public class RoomInstancePulseHook implements EventListener {

    @Override
    public boolean handle(Object subject, Object args) throws Exception {
        RoomInstance room = (RoomInstance)subject;
        RollerEngine engine = (RollerEngine)room.get("rollerEngine");

        if (engine != null) {
            engine.update();
        }

        return true;
    }

}

/*
 * Adds roller flooritems. The constructor maps the "Roller" implementation name to RollerItem and
 * subscribes RoomInstancePulseHook to the room-instance pulse-begin event. Rollers are therefore
 * driven from each room's pulse, not per item.
 */
package selmeto;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.instances.RoomInstance;

@ModuleInfo(name = "selmeto",
            description = "Adds support for roller furniture items in guestrooms. Rollers 'roll' on a set interval " +
                          "and move flooritems and avatars.",
            author = "Sam 'Sammy'",
            url = "http://modules.example/modules/selmeto/",
            version = "1.0.0",
            dependencies = {}
)
public final class selmeto extends Module {
    // Public and static, so other code can read it without a module instance.
    public static final int ROLLER_INTERVAL = 20000;

    public selmeto() {
        // Map "Roller" flooritems to the RollerItem class:
        getAutoLoader().itemImpl("Roller", RollerItem.class);

        // Rollers are flooritems, we handle them from the RoomInstance-side:
        getAutoLoader().eventListener(RoomInstance.onPulseBegin, new RoomInstancePulseHook());
    }

}

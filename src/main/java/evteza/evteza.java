/*
 * Registers the "RoomDimmer" item implementation and three handlers, for client messages 341, 342
 * and 343, with the auto loader.
 */
package evteza;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name = "evteza", description = "Enables support for the Roomdimmer / Moodlight furniture item.", author = "Jordan 'Modder'", url = "http://modules.example/evteza/", version = "1.0.0", dependencies = {})
public final class evteza extends Module
{
    @SuppressWarnings("unchecked")
    public evteza()
    {
        getAutoLoader().itemImpl("RoomDimmer", RoomDimmerItem.class);
        // The three IDs are consecutive and map to getting edit data, updating, and switching
        // status.
        getAutoLoader().msgHandler(341,        new GetRoomDimmerEditDataHandler());
        getAutoLoader().msgHandler(342,        new UpdateRoomDimmerHandler());
        getAutoLoader().msgHandler(343,        new SwitchRoomDimmerStatusHandler());
    }
}

package garvanex;

import org.obrarix.communication.requests.room.content.GetRoomContentDataHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.instances.RoomAvatar;

@ModuleInfo(
    name = "garvanex",
    description = "Users in rooms fall asleep when being idle for too long, and are automatically kicked after sleeping too long.",
    author = "Alex Example",
    url = "http://modules.example/modules/garvanex/",
    version = "1.0.0",
    dependencies = {}
)
public final class garvanex extends Module {
    public garvanex() {
        // If users are sleeping when entering a room, make sure they receive proper sleep messages
        getAutoLoader().eventListener(GetRoomContentDataHandler.onSendUserInfo, new EnterRoomSendUserInfoHook());

        // Users idle/unidle hook callbacks
        getAutoLoader().eventListener(RoomAvatar.onPulse, new RoomUserPulseHook());
        getAutoLoader().eventListener(RoomAvatar.onUnidle, new RoomUserUnidleHook());
    }
}

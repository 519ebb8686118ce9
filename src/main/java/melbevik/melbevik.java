/*
 * Binds room-event support into the server: five message handlers under their message ids and
 * three event listeners. All behaviour lives in those handler and hook objects, and the
 * constructor only attaches them to the auto loader.
 */
package melbevik;

import org.obrarix.communication.requests.room.content.GetRoomContentDataHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;

@ModuleInfo(name = "melbevik", description = "Enables users to start/edit/stop 'room events', such as games, in their guestrooms. Also includes message handlers for listing ongoing room events in the game.", author = "Jordan 'Modder'", url = "http://modules.example/melbevik/", version = "1.0.0", dependencies = {})
public final class melbevik extends Module
{
    @SuppressWarnings("unchecked")
    public melbevik()
    {
        getAutoLoader().msgHandler(345, new CanCreateRoomEventHandler());
        getAutoLoader().msgHandler(346, new StartEventHandler());
        getAutoLoader().msgHandler(347, new StopEventHandler());
        getAutoLoader().msgHandler(348, new EditEventHandler());
        getAutoLoader().msgHandler(439, new GetEventsHandler());

        // These listeners attach to session logout, to the loading of a room instance, and to the
        // point where room content is sent to a client.
        getAutoLoader().eventListener(Session.onLogout, new LogoutHook());
        getAutoLoader().eventListener(RoomInstance.onLoad, new RoomInstanceLoadHook());
        getAutoLoader().eventListener(GetRoomContentDataHandler.onSendRoomContent, new SendRoomContentHook());
    }
}

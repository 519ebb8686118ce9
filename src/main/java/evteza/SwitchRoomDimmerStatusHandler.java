/*
 * Toggles the room dimmer's enabled flag and saves it through saveSettings, only when the room
 * user's hasRoomOwner flag is set; a room without a dimmer is ignored and no reply is sent.
 */
package evteza;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class SwitchRoomDimmerStatusHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomDimmerItem dimmer = (RoomDimmerItem) session.getRoomInstance().get("dimmer");

        if (dimmer == null || session.getRoomUser().hasRoomOwner == false)
            return;

        dimmer.enabled = !dimmer.enabled;
        dimmer.saveSettings();
    }
}

/*
 * Sends the dimmer's preset data: the preset count, the currently selected preset, then one record
 * per preset. Nothing is sent when the room has no dimmer or the room user's hasRoomOwner flag is
 * false.
 */
package evteza;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetRoomDimmerEditDataHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomDimmerItem dimmer = (RoomDimmerItem) session.getRoomInstance().get("dimmer");
        
        if (dimmer == null || session.getRoomUser().hasRoomOwner == false)
            return;
        
        response.init(365);
        response.appendInt(dimmer.getPresets().length);
        response.appendInt(dimmer.currentPreset);
        
        for (RoomDimmerPreset preset : dimmer.getPresets())
        {
            response.appendInt(preset.id);
            // Background-only presets go out as 2 and others as 1. UpdateRoomDimmerHandler reads 2
            // back as background-only.
            response.appendInt((preset.backgroundOnly) ? 2 : 1);
            response.appendStr(preset.color);
            response.appendInt(preset.intensity);
        }
        
        session.send(response);
    }
}

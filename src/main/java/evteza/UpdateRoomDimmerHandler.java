/*
 * Applies an edit to one dimmer preset, makes it the current preset, switches the dimmer on and
 * saves the settings, provided hasRoomOwner is set.
 */
package evteza;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class UpdateRoomDimmerHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomDimmerItem dimmer = (RoomDimmerItem) session.getRoomInstance().get("dimmer");
        
        if (dimmer == null || session.getRoomUser().hasRoomOwner == false)
            return;
        
        // Fields are read in wire order: preset id, mode (2 means background-only, any other value
        // not), color string, intensity.
        int presetSelected = request.readInt();
        boolean background = (request.readInt() == 2);
        String color       = request.readStr();
        int intensity      = request.readInt();

        RoomDimmerPreset preset = dimmer.getPreset(presetSelected);

        // An unknown preset id, or a color or intensity rejected by RoomDimmerPreset, leaves the
        // dimmer untouched, because every check runs before any field is written.
        if (preset == null || RoomDimmerPreset.isValidColor(color) == false || RoomDimmerPreset.isValidIntensity(intensity) == false)
            return;

        dimmer.enabled       = true;
        dimmer.currentPreset = presetSelected;
        
        preset.backgroundOnly = background;
        preset.color = color;
        preset.intensity = intensity;
        
        dimmer.saveSettings();
    }  
}

/*
 * Keeps a room's lighting settings as numbered presets plus an on/off flag and the selected preset
 * id, and stores them in two ways. The first is a slash-separated data string that reloadData
 * parses back. The second is a comma-separated state string built from the selected preset. reset
 * builds the defaults and saveSettings writes both strings. A room holds at most one such item
 * under the "dimmer" key.
 */
package evteza;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;

public final class RoomDimmerItem extends Item
{
    public boolean enabled;
    public int currentPreset;
    
    private static final int PRESET_AMOUNT = 3;
    
    private RoomDimmerPreset[] presets;
    
    @Override
    public void onPurchase(List<Item> shippingList)
    {
        // A purchased item starts from defaults, so data and state are filled before the base
        // purchase handling runs.
        reset();
        super.onPurchase(shippingList);
    }

    @Override
    protected void onParse()
    {
        reloadData();
    }

    @Override
    protected void onRoomAdd(RoomInstance room)
    {
        room.set("dimmer", this);
    }

    @Override
    protected void onRoomRemove(RoomInstance room)
    {
        room.unset("dimmer");
    }
    
    @Override
    public boolean onPlace(Session session, RoomInstance room)
    {
        // Placement is refused only when a different dimmer is already registered in the room, so
        // placing the same item again passes.
        if (room.has("dimmer") && room.get("dimmer") != this)
        {
            session.sendNotif("You can only place one roomdimmer in a room!");
            return false;
        }
        
        return true;
    }
    
    public void saveSettings()
    {
        // Both strings are rebuilt from the current fields, so call this after changing enabled,
        // currentPreset or any preset.
        data = generateData();
        setState(generateState());
    }

    public void reset()
    {
        enabled = false;
        // Preset ids start at 1 (x + 1 below), so preset 1 is the first entry.
        currentPreset = 1;
        
        presets = new RoomDimmerPreset[PRESET_AMOUNT];
        
        for (int x = 0; x < presets.length; x++)
        {
            RoomDimmerPreset preset = new RoomDimmerPreset();
            preset.id = x + 1;
            preset.color = RoomDimmerPreset.DEFAULT_COLOR;
            preset.intensity = 255;
            preset.backgroundOnly = false;
            
            presets[x] = preset;
        }
        
        saveSettings();
    }

    public RoomDimmerPreset getPreset(int presetId)
    {
        // Returns null when no preset has the id, e.g. 0 or 4 with the three default presets.
        for (RoomDimmerPreset preset : presets)
            if (preset.id == presetId)
                return preset;
            
        return null;
    }

    public RoomDimmerPreset[] getPresets()
    {
        return presets;
    }
    
    private String generateState()
    {
        StringBuilder sb     = new StringBuilder();
        RoomDimmerPreset preset = getPreset(currentPreset);
        
        // Flags here use '2' for true and '1' for false, unlike the '1'/'0' in generateData; the
        // defaults give "1,1,1,#000000,255".
        sb.append((enabled) ? '2' : '1');
        sb.append(',');
        sb.append(currentPreset);
        sb.append(',');
        sb.append((preset.backgroundOnly) ? '2' : '1');
        sb.append(',');
        sb.append(preset.color);
        sb.append(',');
        sb.append(preset.intensity);

        return sb.toString();
    }
    
    private String generateData()
    {
        StringBuilder sb = new StringBuilder();

        // The layout is enabled/current/count, then id/color/intensity/background for each preset;
        // the defaults give "0/1/3/1/#000000/255/0/2/#000000/255/0/3/#000000/255/0".
        sb.append((enabled) ? '1' : '0');
        sb.append("/");
        sb.append(currentPreset);
        sb.append("/");
        sb.append(presets.length);
        
        for (RoomDimmerPreset preset : presets)
        {
            sb.append("/");
            sb.append(preset.id);
            sb.append("/");
            sb.append(preset.color);
            sb.append("/");
            sb.append(preset.intensity);
            sb.append("/");
            sb.append((preset.backgroundOnly) ? '1' : '0');
        }

        return sb.toString();
    }

    private void reloadData()
    {
        String[] bits = data.split("/");
        int n = 0;

        try
        {
            enabled       = bits[n++].equals("1");
            currentPreset = Integer.parseInt(bits[n++]);
            // The stored count sets the array size, so fields must be read in exactly the order
            // generateData writes them.
            presets       = new RoomDimmerPreset[Integer.parseInt(bits[n++])];

            for (int x = 0; x < presets.length; x++)
            {
                RoomDimmerPreset preset = new RoomDimmerPreset();
                preset.id              = Integer.parseInt(bits[n++]);
                preset.color           = bits[n++];
                preset.intensity       = Integer.parseInt(bits[n++]);
                preset.backgroundOnly = bits[n++].equals("1");

                presets[x] = preset;
            }
            
            state = generateState();
        }
        catch (Exception ex)
        {
            // Any failure replaces everything with defaults and saves them, for example too few
            // fields, a non-number, or a current preset id that matches no preset.
            reset();
            return;
        }
    }
}

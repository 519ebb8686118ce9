/*
 * Keeps a wired item's settings (selection type, selected item ids, text and integer params) in
 * fields that are parsed from and saved to the inherited data string as JSON. onRoomAdd parses
 * data through onUnwrap, saveSettings rebuilds it through onWrap and asks for a database update,
 * and onRoomRemove clears both. Selected items are kept as ids and resolved against the room on
 * every read.
 */
package vallalia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

public abstract class WiredItem extends Item
{
    private int selectionType;
    private List<Integer> selectedIds;
    private String text;
    private int[] params;

    private boolean flashToggle;

    @Override
    public final void onRoomAdd(RoomInstance room)
    {
        // Reset so the first flash after placement sets the state to "1".
        flashToggle = false;
        parseData();
    }

    @Override
    public final void onRoomRemove(RoomInstance room)
    {
        // Until onRoomAdd runs again, params and selectedIds are null, so getParam, setParam and
        // getSelectedItems would throw.
        data = "{}";
        selectionType = 0;
        selectedIds = null;
        text = null;
        params = null;
    }

    private void parseData()
    {
        // Created fresh before unwrapping because onUnwrap only appends to it.
        selectedIds = new ArrayList<Integer>(5);

        if ((data == null) || data.isEmpty()) data = "{}";

        try
        {
            JSONObject data = new JSONObject(this.data);
            onUnwrap(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void saveSettings()
    {
        try
        {
            JSONObject data = new JSONObject();
            onWrap(data);
            this.data = data.toString();
            System.out.println(this.data);
        }
        catch (Exception e) { }
        // A failure while building the JSON is swallowed and data keeps its old value, yet
        // requireDbUpdate still runs.
        requireDbUpdate();
    }

    protected void onWrap(JSONObject data) throws Exception
    {
        // Zero, an empty id list and empty text are left out; optInt and optString in onUnwrap
        // read missing keys back as 0 and an empty string.
        if (selectionType != 0) data.put("sel", selectionType);
        if (selectedIds.size() > 0) data.put("ids", selectedIds);
        if (!text.isEmpty()) data.put("txt", text);
        data.put("prm", params);
    }

    protected void onUnwrap(JSONObject data) throws Exception
    {
        selectionType = data.optInt("sel");

        JSONArray array = data.optJSONArray("ids");
        if (array != null) for (int x = 0; x < array.length(); x++) selectedIds.add(array.getInt(x));

        text = data.optString("txt");

        // Stored params beyond getAmountOfParams() are dropped by setParam, e.g. a saved [3,7,9]
        // with two slots gives [3,7]; missing ones stay 0.
        params = new int[getAmountOfParams()];
        array = data.optJSONArray("prm");
        if (array != null) for (int x = 0; x < array.length(); x++) setParam(x, array.getInt(x));
    }

    protected abstract int getInterface();

    protected abstract int getAmountOfParams();

    public final int[] getParams()
    {
        return params;
    }

    public final int getParam(int param)
    {
        // Out-of-range indexes read as 0, and writes to them are ignored.
        if ((param >= 0) && (param < params.length)) return params[param];
        return 0;
    }

    public final void setParam(int param, int value)
    {
        if ((param >= 0) && (param < params.length)) params[param] = value;
    }

    public final String getText()
    {
        return text; }

    public final void setText(String text)
    {
        this.text = text;
    }

    public final int getSelectionType()
    {
        return selectionType;
    }

    public final void setSelectionType(int selectionType)
    {
        this.selectionType = selectionType;
    }

    public final void clearSelectedItems()
    {
        selectedIds.clear();
    }

    public final void selectItem(Item item)
    {
        if (item != null) selectedIds.add(item.id);
    }

    public final Item getSelectedItem()
    {
        List<Item> selected = getSelectedItems();
        if (selected.size() >= 1) return selected.get(0);
        return null;
    }

    public final List<Item> getSelectedItems()
    {
        List<Item> items = new ArrayList<Item>(1);

        // Ids whose items no longer exist in the room are skipped here but stay in selectedIds.
        for (int itemId : selectedIds)
        {
            Item item = getRoom().getItem(itemId);
            if (item != null) items.add(item);
        }
        return items;
    }

    public final List<Item> getStackedItems()
    {
        return getRoom().getFloorItemsOnTileSimple(x, y);
    }

    @Override
    public final void toggle(RoomUser user, int instruction)
    {
        // Only a user flagged hasRoomOwner gets the settings dialog; the instruction value is not
        // used.
        if ((user != null) && (user.hasRoomOwner)) user.getSession().send(serializeDialog());
    }

    public final void flash()
    {
        // Successive calls alternate the temp state between "1" and "0".
        setTempState(flashToggle ? "0" : "1");
        flashToggle = !flashToggle;
    }

    protected abstract ServerMessage serializeDialog();
}

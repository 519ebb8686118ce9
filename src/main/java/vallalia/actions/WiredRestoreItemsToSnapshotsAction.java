/*
 * Captures the state, rotation and position of the selected items as snapshots and later writes
 * those values back onto the items. Three flag params decide which of these properties are copied,
 * in both directions. updateSnapshots fills the list from the current selection and saves
 * settings; onWrap and onUnwrap carry the list to and from a "mem" JSON array. execute restores
 * the saved values onto each snapshotted item that is still selected, broadcasts each restored
 * item, then rebuilds the room's floor map.
 */
package vallalia.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vallalia.WiredAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredRestoreItemsToSnapshotsAction extends WiredAction
{

    /**
     * A flag counts as on only when its param equals 1; any other value leaves that property out
     * of both capture and restore.
     */
    public static final int PARAM_STATE = 0;
    public static final int PARAM_ROTATION = 1;
    public static final int PARAM_POSITION = 2;

    /**
     * Only assigned in onUnwrap, so onUnwrap must run before updateSnapshots or execute use it;
     * entries hold item ids, not item references.
     */
    private List<ItemSnapshot> snapshots;

    @Override
    protected int getInterface()
    {
        return 3;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 3;
    }

    @Override
    public boolean requiresUser()
    {
        return false;
    }

    @Override
    public void execute(RoomUser user)
    {
        // The selection is read once; a snapshot whose item is no longer among the selected items
        // is skipped entirely.
        List<Item> selected = getSelectedItems();

        for (ItemSnapshot snapshot : snapshots)
        {
            Item item = getRoom().getItem(snapshot.itemId);

            if (!selected.contains(item))
            {
                continue;
            }

            if (getParam(PARAM_STATE) == 1)
            {
                item.state = snapshot.state;
            }

            if (getParam(PARAM_ROTATION) == 1)
            {
                item.rotation = snapshot.rotation;
            }

            if (getParam(PARAM_POSITION) == 1)
            {
                item.x = snapshot.x;
                item.y = snapshot.y;
                item.z = snapshot.z;
            }

            // One message is broadcast for each snapshot that passes the selection check, even
            // when every flag is off.
            ServerMessage msg = new ServerMessage(95);
            msg.appendObject(item);
            getRoom().broadcast(msg);
        }

        // Rebuild the room's floor map
        getRoom().rebuildFloorMap();
    }

    public void updateSnapshots()
    {
        // Clearing first drops snapshots of items that have left the selection instead of keeping
        // them.
        snapshots.clear();

        for (Item item : getSelectedItems())
        {
            ItemSnapshot snapshot = new ItemSnapshot();
            // Properties whose flag is off keep their field defaults in the snapshot: 0 for x, y
            // and rotation, 0f for z, null for state.
            snapshot.itemId = item.id;

            if (getParam(PARAM_STATE) == 1)
            {
                snapshot.state = item.state;
            }

            if (getParam(PARAM_ROTATION) == 1)
            {
                snapshot.rotation = item.rotation;
            }

            if (getParam(PARAM_POSITION) == 1)
            {
                snapshot.x = item.x;
                snapshot.y = item.y;
                snapshot.z = item.z;
            }

            snapshots.add(snapshot);
        }

        // Saving right after capture keeps the stored settings in step with the new list.
        saveSettings();
    }

    @Override
    protected void onWrap(JSONObject data) throws Exception
    {
        super.onWrap(data);

        // All six fields are written whatever the flags, so unflagged properties are stored with
        // their default values.
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(5);

        for (ItemSnapshot snapshot : snapshots)
        {
            Map<String, Object> ss = new HashMap<String, Object>(6);
            ss.put("id", snapshot.itemId);
            ss.put("x", snapshot.x);
            ss.put("y", snapshot.y);
            ss.put("z", snapshot.z);
            ss.put("r", snapshot.rotation);
            ss.put("s", snapshot.state);
            all.add(ss);
        }

        data.put("mem", all);
    }

    @Override
    protected void onUnwrap(JSONObject data) throws Exception
    {
        super.onUnwrap(data);

        // A fresh list replaces any earlier one, and a missing "mem" array leaves it empty.
        snapshots = new ArrayList<ItemSnapshot>(5);

        JSONArray array = data.optJSONArray("mem");

        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                ItemSnapshot ss = new ItemSnapshot();

                JSONObject entry = array.optJSONObject(i);
                ss.itemId = entry.optInt("id");
                ss.x = entry.optInt("x");
                ss.y = entry.optInt("y");
                // z is read as a double and narrowed to float, and rotation is read as an int and
                // narrowed to byte, to fit the snapshot fields.
                ss.z = (float) entry.optDouble("z");
                ss.rotation = (byte) entry.optInt("r");
                ss.state = entry.optString("s");

                snapshots.add(ss);
            }
        }
    }

    /**
     * Holder for one item's captured values; being non-static, each instance belongs to an
     * enclosing action.
     */
    private class ItemSnapshot
    {
        public int itemId;
        public int x;
        public int y;
        public float z;
        public byte rotation;
        public String state;
    }

}

/*
 * Base class for room items: holds one row of the items table, tracks whether that row needs
 * saving, and links to the room the item sits in. parse builds instances from database rows
 * through the definition's implementation class. Subclasses then react through the on* callbacks
 * for room entry, pulses, timeouts, placement and avatar steps. State changes are broadcast to the
 * room, and saved later or at once depending on whether the item is in a room. The definition's
 * floor and wall flags choose how the item is serialized, saved and refreshed.
 */
package org.obrarix.items;

import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;
import org.obrarix.util.FlagsUtil;

public abstract class Item implements SerializableObject {
    public static final String ERROR_DATA = Character.toString((char)1);

    public int id;
    public ItemDefinition definition;
    public int ownerId;
    public int roomId;
    public int x;
    public int y;
    public float z;
    public byte rotation;
    public String wallPosition;
    public String state;
    public String data;
    /**
     * Dirty flag: setState sets it while the item is in a room, and update clears it after writing
     * the row.
     */
    private boolean requiresDbUpdate;
    private RoomInstance room;
    /**
     * Pulses remaining before onTimeout fires; 0 means no timeout is pending.
     */
    private int pulseTimer;

    public final boolean is(char flag) {
        return this.definition.is(flag);
    }

    public final void requireDbUpdate() {
        this.requiresDbUpdate = true;
    }

    public final void dbUpdated() {
        this.requiresDbUpdate = false;
    }

    public final boolean requiresDbUpdate() {
        return this.requiresDbUpdate;
    }

    public final boolean inRoom() {
        if (this.room != null)
            return true;
        return false;
    }

    public final RoomInstance getRoom() {
        return this.room;
    }

    /**
     * Does nothing when both the old and the new room are null. The callbacks run before the field
     * changes, so onRoomRemove receives the room being left. Moving straight from one room to
     * another calls only onRoomAdd.
     */
    public final void setRoom(RoomInstance newRoom) {
        if (this.room != null || newRoom != null) {
            if (newRoom != null)
                this.onRoomAdd(newRoom);
            else
                this.onRoomRemove(this.room);

            this.room = newRoom;
        }
    }

    /**
     * Subclasses can override this to get pulses without a timeout. By default, only a pending
     * timeout requests them.
     */
    public boolean requiresPulse() {
        return this.hasTimeout();
    }

    protected final boolean hasTimeout() {
        if (this.pulseTimer > 0)
            return true;
        return false;
    }

    protected final void setTimeout(int pulses) {
        this.pulseTimer = pulses;
    }

    protected final void clearTimeout() {
        this.pulseTimer = 0;
    }

    /**
     * onPulse runs first, then the counter drops; with setTimeout(3), onTimeout fires on the third
     * pulse. If pulse is called while the timer is already 0, onTimeout fires on that call.
     */
    public final void pulse() {
        this.onPulse();

        if (this.pulseTimer > 0)
            this.pulseTimer--;
        if (this.pulseTimer == 0) {
            this.clearTimeout();
            this.onTimeout();
        }
    }

    /**
     * In a room, the new state is broadcast and the save is deferred by marking the item dirty.
     * Outside a room, it is written to the database at once.
     */
    public final void setState(String state) {
        this.state = state;

        if (this.inRoom()) {
            this.refreshInRoom();
            this.requireDbUpdate();
        } else {
            this.update();
        }
    }

    /**
     * Shows a state to the room without keeping it. The field is restored after the broadcast, so
     * nothing is saved and a later refresh shows the real state again.
     */
    public final void setTempState(String state) {
        final String backup = this.state;
        this.state = state;
        this.refreshInRoom();
        this.state = backup;
    }

    /**
     * Floor items send only their id and state; wall items send their full serialized form.
     */
    public final void refreshInRoom() {
        if (this.inRoom()) {
            ServerMessage msg = new ServerMessage();
            if (this.is(EItemFlags.FLOORITEM)) {
                msg.init(88);
                msg.appendStr(this.id);
                msg.appendStr(this.state);
            } else if (this.is(EItemFlags.WALLITEM)) {
                msg.init(85);
                msg.appendObject(this);
            }
            this.room.broadcast(msg);
        }
    }

    /**
     * Precondition: the item must be in a room, since room is dereferenced directly.
     */
    public final RoomTile getTile() {
        return this.room.getMap().getTile(this.x, this.y);
    }

    public List<RoomTile> getTiles() {
        return this.room.getMap().getAffectedTiles(this);
    }

    /**
     * Rotation 0 gives y-1, 2 gives x+1, 4 gives y+1 and 6 gives x-1. Any other rotation returns
     * the item's own tile.
     */
    public final RoomTile getTileInFront() {
        int x = this.x; int y = this.y;
        if (this.rotation == 0) y--;
        else if (this.rotation == 2) x++;
        else if (this.rotation == 4) y++;
        else if (this.rotation == 6) x--;
        return this.room.getMap().getTile(x, y);
    }

    /**
     * Mirror of getTileInFront: rotation 2 at (5,5) gives (4,5).
     */
    public final RoomTile getTileBehind() {
        int x = this.x; int y = this.y;
        if (this.rotation == 0) y++;
        else if (this.rotation == 2) x--;
        else if (this.rotation == 4) y--;
        else if (this.rotation == 6) x++;
        return this.room.getMap().getTile(x, y);
    }

    /**
     * Rows with an id of 0 or less are never written. Floor items save coordinates and rotation,
     * while wall items save their wall position. Both save owner, room, state and data, with
     * strings escaped by SQLHelper. The dirty flag is cleared even for an item with neither flag.
     */
    public void update() {
        if (this.id > 0) {
            if (this.is(EItemFlags.FLOORITEM)) {
                ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE items SET owner_id=").append(this.ownerId).append(",room_id=").append(this.roomId)
                        .append(",x=").append(this.x).append(",y=").append(this.y).append(",z=").append(this.z)
                        .append(",rotation=").append(this.rotation).append(",state='").append(SQLHelper.escape(this.state))
                        .append("',data='").append(SQLHelper.escape(this.data)).append("' WHERE id=").append(this.id).toString());
            }
            else if (this.is(EItemFlags.WALLITEM)) {
                ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE items SET owner_id=").append(this.ownerId).append(",room_id=").append(this.roomId)
                        .append(",wallposition = '").append(SQLHelper.escape(this.wallPosition))
                        .append("',state='").append(SQLHelper.escape(this.state))
                        .append("',data='").append(SQLHelper.escape(this.data)).append("' WHERE id=").append(this.id).toString());
            }
            this.dbUpdated();
        }
    }

    /**
     * Only removes the row; onDelete is not called here.
     */
    public void delete() {
        if (this.id > 0) {
            ObraRix.getInstance().getDb().execute(new StringBuilder("DELETE FROM items WHERE id=").append(this.id).toString());
        }
    }

    /**
     * The default ignores the purchase data and starts every item in state "0".
     */
    public String processPurchaseDataToState(final User user, String purchaseData) {
        // Override me for extra-custom parsing needs!
        return "0";
    }

    /**
     * The default stores the item and adds it to the shipping list. Overrides may add several
     * items, or none, to shipping.
     */
    public void onPurchase(List<Item> shipping) {
        // Override to implement custom logic.
        ItemManager.getInstance().storeItem(this);
        shipping.add(this);
    }

    // Callback methods
    protected void onParse() {}
    protected void onRoomAdd(RoomInstance room) {}
    protected void onRoomRemove(RoomInstance room) {}
    public boolean onPlace(Session session, RoomInstance room) { return true; }
    public boolean onPickup(Session session) { return true; }
    public void onDelete() {}
    protected void onPulse() {}
    protected void onTimeout() {}
    /**
     * Fills in the walk-map cell for a tile the item covers. Standable items raise the tile to
     * their top. Seats and beds mark the tile with state 14. Any other item closes the tile unless
     * the tile is flagged as a last step.
     */
    public void onGenerateFloorMapTile(RoomMap map, RoomTile tile) {
        if (this.is(EItemFlags.CAN_STAND_ON_TOP)) {
            // A tile already closed stays closed, so a standable item never reopens a tile blocked
            // earlier.
            if (!FlagsUtil.isSet(tile.state, RoomTile.CLOSED)) {
                tile.topItem = this;
                tile.height = this.z + this.definition.height;
                tile.state = RoomTile.OPEN;
            }
        } else if (this.is(EItemFlags.CAN_SIT_ON_TOP)) {
            tile.topItem = this;
            tile.state = 14;
        } else if (this.is(EItemFlags.CAN_LAY_ON_TOP)) {
            tile.topItem = this;
            tile.state = 14;
            // The redirect keeps the tile's own position along one axis and takes the item's along
            // the other. For example, tile (3,7) of a bed at (3,5) with rotation 0 redirects to
            // (3,5).
            if (this.rotation == 0 || this.rotation == 4)
                tile.redirect = map.getTile(tile.x, this.y);
            else
                tile.redirect = map.getTile(this.x, tile.y);
        } else if (!FlagsUtil.isSet(tile.state, RoomTile.LASTSTEP)) {
            tile.topItem = this;
            tile.state = RoomTile.CLOSED;
        }
        // Override me!
    }

    public void onAvatarStepOn(RoomAvatar avatar) {
        if (this.is(EItemFlags.CAN_SIT_ON_TOP)) {
            avatar.z = this.z;
            avatar.headRotation = avatar.bodyRotation = this.rotation;
            // Users sit at the full seat height and other avatars at half, so a chair 1.0 high
            // gives "1.0" or "0.5".
            avatar.addStatus("sit", Float.toString(avatar instanceof RoomUser ? this.definition.height : this.definition.height / 2));
        } else if (this.is(EItemFlags.CAN_LAY_ON_TOP)) {
            avatar.z = this.z;
            avatar.headRotation = avatar.bodyRotation = this.rotation;
            avatar.addStatus("lay", Float.toString(this.definition.height) + " null");
        }
    }

    public void onAvatarStepOff(RoomAvatar avatar) {
        avatar.removeNonMoveStatuses();
    }

    public void toggle(RoomUser user, int instruction) {

    }

    /**
     * The order and types of the appended fields form the layout the reader of the message
     * expects, so they must not be reordered. z is sent as a string, and wall items send their id
     * as a string too.
     */
    public final void serialize(ServerMessage msg) {
        if (this.is(EItemFlags.FLOORITEM)) {
            msg.appendInt(this.id);
            msg.appendInt(this.definition.displayId);
            msg.appendInt(this.x);
            msg.appendInt(this.y);
            msg.appendInt(this.rotation);
            msg.appendStr(this.z);
            msg.appendInt(0);
            msg.appendStr(this.state);
            msg.appendInt(-1); // Change to actual furni's owner ID
            msg.appendBool(false);
        } else if (this.is(EItemFlags.WALLITEM)) {
            msg.appendStr(this.id);  // TODO maybe object pool the unique item Ids
            msg.appendInt(this.definition.displayId);
            msg.appendStr(this.wallPosition);
            msg.appendStr(this.state);
            msg.appendBool(false);
        }
    }

    /**
     * Returns null when the definition id is unknown, so callers must check the result. The
     * concrete subclass comes from the definition. onParse runs only after every column is copied,
     * so overrides can read state and data.
     */
    public static final Item parse(DatabaseResult row) {
        Item item;
        ItemDefinition def = ItemManager.getInstance().getDefinition(row.getInt("definition_id"));

        if (def != null) {
            item = def.newInstance();
            item.id = row.getInt("id");
            item.ownerId = row.getInt("owner_id");
            item.roomId = row.getInt("room_id");
            item.x = row.getInt("x");
            item.y = row.getInt("y");
            item.z = row.getFloat("z");
            item.rotation = row.getByte("rotation");
            item.wallPosition = row.getString("wallposition");
            item.state = row.getString("state");
            item.data = row.getString("data");
            item.onParse();

            return item;
        }
        return null;
    }
}

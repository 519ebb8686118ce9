/*
 * Holds the live state of one loaded room: its tile map, the items placed in it, the avatars
 * standing in it, the sessions of users inside, and its rights and timed bans. load fills rights
 * and items from the managers and builds the floor map, while unload kicks every user, clears all
 * state and writes back items flagged for a database update. Users enter through addSession, which
 * places them at the door or at a teleporter and spawns their avatar. Placing, moving and picking
 * up items validates the target, updates the item, broadcasts to every user, rebuilds the floor
 * map and refreshes avatars on the affected tiles. Each call to pulse ticks the items, advances
 * each walking avatar by one path node and sends all status changes in one batched broadcast.
 */
package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.communication.ServerMessage;
import org.obrarix.core.DynamicObject;
import org.obrarix.events.Event;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.items.impl.TeleporterItem;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomModel;
import org.obrarix.rooms.pathfinding.JoehPathfinderStaticImpl;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public final class RoomInstance extends DynamicObject {

    /**
     * Milliseconds between pulses, as the idle-timeout reckoning in requiresUnload counts them;
     * nothing in this class schedules pulses itself.
     */
    public static final int PULSE_INTERVAL = 470;
    /**
     * Each of these events is fired with this instance as its argument; the return value of
     * onPulseBegin decides whether a pulse runs at all.
     */
    public static final Event onLoad = new Event("RoomInstance.OnLoad");
    public static final Event onUnload = new Event("RoomInstance.OnUnload");
    public static final Event onSessionEnter = new Event("RoomInstance.OnSessionEnter");
    public static final Event onSessionExit = new Event("RoomInstance.OnSessionExit");
    public static final Event onPulseBegin = new Event("RoomInstance.OnPulseBegin");
    public static final Event onPulseEnd = new Event("RoomInstance.OnPulseEnd");
    private final Room info;
    private final RoomModel model;
    private final RoomMap map;
    /**
     * Starts at -1 until setWorkerIndex assigns a value; this class only stores it and hands it
     * back.
     */
    private int workerIndex;
    /**
     * Counts consecutive pulses in which no avatar is a RoomUser, and drops back to 0 on any pulse
     * that has one.
     */
    private int idleTimer;
    /**
     * Set once by unload and never cleared; after that, addSession and removeSession do nothing.
     */
    private boolean unloading;
    /**
     * Maps a user id to a ban expiry in epoch milliseconds; expired entries are removed only when
     * userIsBanned checks them.
     */
    private final ConcurrentHashMap<Integer, Long> bans;
    /**
     * Maps a user id to a username; additions and removals are mirrored to storage through
     * RoomManager.
     */
    private final ConcurrentHashMap<Integer, String> rights;
    private final ConcurrentHashMap<Integer, Item> items;
    /**
     * Incremented on every spawn and never reset, not even by unload, so avatar ids are not reused
     * within this instance.
     */
    private int avatarIdCounter;
    /**
     * Avatars are keyed by getAvatarKey and users by user id; every RoomUser is stored in both
     * maps.
     */
    private final ConcurrentHashMap<String, RoomAvatar> avatars;
    private final ConcurrentHashMap<Integer, RoomUser> users;

    public RoomInstance(Room info, RoomModel model) {

        this.info = info;
        this.model = model;
        this.map = model.createMap();
        this.workerIndex = -1;
        this.idleTimer = 0;
        this.unloading = false;
        this.bans = new ConcurrentHashMap<Integer, Long>(0);
        this.rights = new ConcurrentHashMap<Integer, String>(0);
        this.items = new ConcurrentHashMap<Integer, Item>();
        this.avatarIdCounter = 0;
        this.avatars = new ConcurrentHashMap<String, RoomAvatar>();
        this.users = new ConcurrentHashMap<Integer, RoomUser>();
    }

    /**
     * Bans are only cleared, because they live only in memory. Each item gets this room before it
     * is stored, so its callbacks can reach the instance. The floor map is built after all items
     * are loaded, and onLoad fires last, once the state is complete.
     */
    public void load() throws Exception {
        bans.clear();
        rights.clear();
        rights.putAll(RoomManager.getInstance().getRightsForRoom(info.id));
        items.clear();
        for (Item item : ItemManager.getInstance().getItemsForRoom(info.id)) {
            item.setRoom(this);
            items.put(item.id, item);
        }
        rebuildFloorMap();
        onLoad.fire(this);
    }

    /**
     * onUnload fires before anything is cleared, so listeners still see the users and items. If
     * kicking a session calls back into removeSession, the flag set above turns that call into a
     * no-op during this loop.
     */
    public void unload() {
        if (unloading) {
            return;
        }
        unloading = true;
        onUnload.fire(this);
        for (RoomUser user : users.values()) {
            user.getSession().kickFromRoom();
        }
        users.clear();
        avatars.clear();
        rights.clear();
        bans.clear();
        // The user count is written only when it was nonzero, which avoids a needless save.
        if (info.usersNow > 0) {
            info.usersNow = 0;
            info.saveUserCount();
        }
        // Moved floor items are only flagged by requireDbUpdate, so this is the point where those
        // moves are saved.
        for (Item item : items.values()) {
            if (item.requiresDbUpdate()) {
                item.update();
            }
        }
        items.clear();
    }

    /**
     * Gives the avatar the next id and marks its tile as occupied unless the room allows
     * walkthrough. It then broadcasts message 28 with a count of 1 and the avatar, and runs
     * step-on for the spawn tile. When called from addSession, the user is already in users, so
     * the new user receives its own spawn too.
     */
    public void spawnAvatar(RoomAvatar avatar) {
        avatar.avatarId = avatarIdCounter++;
        avatar.setRoom(this);
        if (!info.allowWalkthrough) {
            RoomTile tile = this.map.getTile(avatar.x, avatar.y);
            if (tile != null) {
                tile.hasAvatar = true;
            }
        }
        avatars.put(avatar.getAvatarKey(), avatar);
        ServerMessage msg = new ServerMessage(28);
        msg.appendInt(1);
        msg.appendObject(avatar);
        broadcast(msg);
        triggerItemStepOn(avatar);
    }

    public void removeAvatar(RoomAvatar avatar) {
        avatar.invalidate();
        avatar.setRoom(null);
        // Occupancy is cleared even in walkthrough rooms, where spawnAvatar never set it.
        map.getTile(avatar.x, avatar.y).hasAvatar = false;
        avatars.remove(avatar.getAvatarKey());
        ServerMessage msg = new ServerMessage(29);
        msg.appendStr(avatar.avatarId);
        broadcast(msg);
    }

    public RoomAvatar getAvatarByAvatarKey(String avatarKey) {
        return avatars.get(avatarKey);
    }

    /**
     * The map is keyed by avatar key, not by id, so this lookup is a linear scan.
     */
    public RoomAvatar getAvatarByAvatarId(int avatarId) {
        for (RoomAvatar avatar : avatars.values()) {
            if (avatar.avatarId == avatarId) {
                return avatar;
            }
        }
        return null;
    }

    public RoomUser getUserByUserId(int userId) {
        return users.get(userId);
    }

    /**
     * The match ignores case, and the first hit in iteration order is returned.
     */
    public RoomUser getUserByUsername(String username) {
        for (RoomUser user : users.values()) {
            if (user.getInfo().username.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    /**
     * When walkthrough is allowed, several avatars can share a tile, and only the first one found
     * is returned.
     */
    public RoomAvatar getAvatarOnTile(int x, int y) {
        for (RoomAvatar avatar : avatars.values()) {
            if (avatar.x == x && avatar.y == y) {
                return avatar;
            }
        }
        return null;
    }

    /**
     * Returns null while unloading, when this user id is already present, or when the session's
     * teleporter id names no item in this room. A teleporter id of 0 means entry at the model's
     * door, with the door's position and rotation.
     */
    public RoomUser addSession(Session session) {
        if (unloading) {
            return null;
        }
        if (users.containsKey(session.getUser().id)) {
            return null;
        }
        RoomUser user = new RoomUser(session);
        if (session.authenticatedTeleporterId == 0) {
            user.x = model.doorX;
            user.y = model.doorY;
            user.z = model.doorZ;
            user.headRotation = user.bodyRotation = model.doorRotation;
        } else {
            Item tele = getItem(session.authenticatedTeleporterId);
            if (tele == null) {
                return null;
            }
            // The user takes the teleporter's position and rotation, and the item is then told the
            // user has arrived.
            user.x = tele.x;
            user.y = tele.y;
            user.z = tele.z;
            user.headRotation = user.bodyRotation = tele.rotation;
            ((TeleporterItem) tele).arriveUser(user);
        }
        // Rights apply only in guest rooms. The user is owner by holding the
        // "fuse_is_any_room_owner" right or by owning the room, and has rights as owner or through
        // the rights map. Owners get flatctrl with the value "useradmin"; other rights holders get
        // flatctrl with a null value.
        if (info.isGuestRoom()) {
            boolean isAnyRoomOwner = user.getInfo().rights.contains("fuse_is_any_room_owner");
            user.hasRoomOwner = isAnyRoomOwner || user.getInfo().id == info.ownerId;
            user.hasRoomRights = user.hasRoomOwner || rights.containsKey(user.getInfo().id);
            if (user.hasRoomRights) {
                user.addStatus("flatctrl", user.hasRoomOwner ? "useradmin" : null);
            }
        }
        // The user is stored before spawnAvatar runs, so the spawn broadcast also reaches the
        // entering user.
        users.put(user.getInfo().id, user);
        spawnAvatar(user);
        // The shared Room object is locked so that the count is set and saved as one step; the
        // count is the size of the users map.
        synchronized (info) {
            info.usersNow = users.size();
            info.saveUserCount();
        }
        return user;
    }

    public void removeSession(Session session) {
        if (unloading) {
            return;
        }
        // The user is removed first, so the removal broadcast from removeAvatar is not sent to the
        // leaving session.
        RoomUser user = users.remove(session.getUser().id);
        if (user != null) {
            removeAvatar(user);
            synchronized (info) {
                info.usersNow = users.size();
                info.saveUserCount();
            }
        }
    }

    /**
     * The message is built once, on the first rights holder found, and sent to every rights
     * holder. The method returns false when no one with rights is present.
     */
    public boolean ringDoorbell(Session ringing) {
        boolean heard = false;
        ServerMessage msg = null;
        for (RoomUser user : users.values()) {
            if (user.hasRoomRights) {
                if (msg == null) {
                    msg = new ServerMessage(91);
                    msg.appendStr(ringing.getUser().username);
                }
                user.getSession().send(msg);
                heard = true;
            }
        }
        return heard;
    }

    public void broadcast(ServerMessage msg) {
        if (!users.isEmpty()) {
            for (RoomUser user : users.values()) {
                user.getSession().send(msg);
            }
        }
    }

    public void addUserBan(int userId, int seconds) {
        // The 1000L forces long arithmetic, so large durations cannot overflow int: 3600 seconds
        // adds 3,600,000 ms. Banning the same user again overwrites the earlier expiry.
        long expireTime = System.currentTimeMillis() + (seconds * 1000L);
        bans.put(userId, expireTime);
    }

    public void removeUserBan(int userId) {
        bans.remove(userId);
    }

    public boolean userIsBanned(int userId) {
        Long expireTime = bans.get(userId);
        if (expireTime != null) {
            // A ban whose expiry equals the current millisecond already counts as expired and is
            // removed.
            if (System.currentTimeMillis() < expireTime) {
                return true;
            } else {
                removeUserBan(userId);
            }
        }
        return false;
    }

    /**
     * A duplicate returns false and leaves storage untouched; otherwise the in-memory map and the
     * stored rights are both updated.
     */
    public boolean addUserRights(int userId, String username) {
        if (rights.containsKey(userId)) {
            return false;
        }
        rights.put(userId, username);
        RoomManager.getInstance().addRoomRights(info.id, userId);
        return true;
    }

    public boolean removeUserRights(int userId) {
        if (!rights.containsKey(userId)) {
            return false;
        }
        rights.remove(userId);
        RoomManager.getInstance().removeRoomRights(info.id, userId);
        return true;
    }

    public boolean userHasRights(int userId) {
        return rights.containsKey(userId);
    }

    /**
     * Every floor item is applied again to a freshly reset map. The door tile is then forced open
     * at the model's door height, so an item applied over the door cannot block it.
     */
    public void rebuildFloorMap() {
        map.reset();
        for (Item item : items.values()) {
            if (item.is(EItemFlags.FLOORITEM)) {
                map.applyFloorItem(item);
            }
        }
        RoomTile door = map.getDoor();
        door.state = RoomTile.OPEN;
        door.height = map.getModel().doorZ;
    }

    public Item getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Returns a new list of the items whose flags include behaviorFlag, so callers may modify it
     * freely.
     */
    public List<Item> getItems(char behaviorFlag) {
        List<Item> items = new ArrayList<Item>();
        for (Item item : this.items.values()) {
            if (item.is(behaviorFlag)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Matches every tile an item covers given its size and rotation, while
     * getFloorItemsOnTileSimple compares only the item's anchor x and y.
     */
    public List<Item> getFloorItemsOnTile(int x, int y) {
        List<Item> items = new ArrayList<Item>(0);
        for (Item item : this.items.values()) {
            if (item.is(EItemFlags.FLOORITEM)) {
                for (RoomTile tile : map.getAffectedTiles(item)) {
                    if (tile.x == x && tile.y == y) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    public List<Item> getFloorItemsOnTileSimple(int x, int y) {
        List<Item> items = new ArrayList<Item>(0);
        for (Item item : this.items.values()) {
            if (item.is(EItemFlags.FLOORITEM) && item.x == x && item.y == y) {
                items.add(item);
            }
        }
        return items;
    }

    public boolean placeFloorItem(Item item, int x, int y, byte rotation, Session session) {
        return moveFloorItem(item, x, y, rotation, true, session);
    }

    public boolean moveFloorItem(Item item, int x, int y, byte rotation, Session session) {
        return moveFloorItem(item, x, y, rotation, false, session);
    }

    /**
     * A placement needs an item not yet in the room, and a move needs one already in it. Only
     * rotations 0, 2, 4 and 6 are accepted. Every covered tile must be in range and not marked 'x'
     * in the model. A tile holding an avatar rejects the move only when the rotation is unchanged
     * and the tile is not the item's current anchor.
     */
    private final boolean moveFloorItem(Item item, int newX, int newY, byte newRotation, boolean isNew, Session session) {
        if (item == null || (isNew && items.containsKey(item.id)) || (!isNew && !items.containsKey(item.id))) {
            return false;
        }
        if (newRotation != 0 && newRotation != 2 && newRotation != 4 && newRotation != 6) {
            return false;
        }
        List<RoomTile> newTiles = this.map.getAffectedTiles(newX, newY, item.definition.length, item.definition.width, newRotation);
        for (RoomTile tile : newTiles) {
            if (tile == RoomTile.OUT_OF_RANGE || this.map.getModel().getMap()[tile.x][tile.y] == 'x') {
                return false;
            }
            if (tile.hasAvatar && newRotation == item.rotation && (tile.x != item.x || tile.y != item.y)) {
                return false;
            }
        }
        // Height comes from the anchor tile. A move onto the same anchor, such as a pure rotation,
        // keeps the item's current z instead.
        float newZ = getMap().getTile(newX, newY).height;
        if (!isNew && item.x == newX && item.y == newY && item.z != newZ) {
            newZ = item.z;
        }
        // Any covered tile topped by another item applies the stacking rules. A 1x1-only item
        // stacks on nothing, and a 1x1-only top accepts only 1x1 items. Otherwise the top must
        // allow stacking, and z becomes top.z plus its height, for example 1.0 + 0.5 = 1.5. When
        // several tiles have tops, the last one checked sets z.
        for (RoomTile affectedTile : newTiles) {
            Item top = affectedTile.topItem;
            if (top != null && top != item) {
                if (item.is(EItemFlags.ALLOW_1X1_STACK_ONLY)) {
                    return false;
                }
                if (top.is(EItemFlags.ALLOW_1X1_STACK_ONLY) && (item.definition.length != 1 || item.definition.width != 1)) {
                    return false;
                }
                if (top.is(EItemFlags.CAN_STACK_ON_TOP)) {
                    newZ = top.z + top.definition.height;
                } else {
                    return false;
                }
            }
        }
        final int MAX_ITEM_Z = 15;
        if (newZ > MAX_ITEM_Z) {
            newZ = MAX_ITEM_Z;
        }
        // onPlace can still veto here, after the geometry checks and before any state changes.
        if (!item.onPlace(session, this)) {
            return false;
        }
        // The old footprint is kept so avatars standing there can be refreshed after the map is
        // rebuilt.
        int oldX = item.x;
        int oldY = item.y;
        byte oldRotation = item.rotation;
        item.x = newX;
        item.y = newY;
        item.z = newZ;
        item.rotation = newRotation;
        // A new item takes this room and its owner and is written at once; a moved item is only
        // flagged and is saved at unload.
        if (isNew) {
            item.setRoom(this);
            items.put(item.id, item);
            item.roomId = info.id;
            item.ownerId = info.ownerId;
            item.update();
        } else {
            item.requireDbUpdate();
        }
        // Message 93 is sent for a placement and 95 for a move.
        ServerMessage msg = new ServerMessage(isNew ? 93 : 95);
        msg.appendObject(item);
        broadcast(msg);
        // The map is rebuilt before avatars are refreshed, so they read the new tile heights.
        rebuildFloorMap();
        if (!isNew) {
            for (RoomTile affectedTile : map.getAffectedTiles(oldX, oldY, item.definition.length, item.definition.width, oldRotation)) {
                refreshAvatarsOnTile(affectedTile.x, affectedTile.y);
            }
        }
        for (RoomTile affectedTile : map.getAffectedTiles(newX, newY, item.definition.length, item.definition.width, newRotation)) {
            refreshAvatarsOnTile(affectedTile.x, affectedTile.y);
        }
        return true;
    }

    public boolean placeWallItem(Item item, String position, Session session) {
        return moveWallItem(item, position, session, true);
    }

    public boolean moveWallItem(Item item, String newPosition, Session session) {
        return moveWallItem(item, newPosition, session, false);
    }

    /**
     * SecurityUtil returns the position to use, or null to reject it. New and moved wall items are
     * both written immediately and put into the map again.
     */
    private boolean moveWallItem(Item item, String newPosition, Session session, boolean isNew) {
        if (item == null || (isNew && items.containsKey(item.id))) {
            return false;
        }
        newPosition = SecurityUtil.checkWallPosition(newPosition);
        if (newPosition == null) {
            return false;
        }
        if (!item.onPlace(session, this)) {
            return false;
        }
        item.setRoom(this);
        item.roomId = info.id;
        item.ownerId = info.ownerId;
        item.wallPosition = newPosition;
        item.update();
        items.put(item.id, item);
        // Message 83 is sent for a placement and 85 for a move.
        ServerMessage msg = new ServerMessage(isNew ? 83 : 85);
        msg.appendObject(item);
        broadcast(msg);
        return true;
    }

    public final Item pickupItem(int itemId, Session session) {
        return pickupItem(itemId, session, true, false);
    }

    public final Item pickupAndDeleteItem(int itemId) {
        return pickupItem(itemId, null, false, true);
    }

    /**
     * With execPickupLogic, onPickup can veto and null is returned. The delete path skips that
     * check and passes no session. A floor item is dropped from items before the map is rebuilt,
     * and its footprint is read from position fields that are reset only afterwards.
     */
    private Item pickupItem(int itemId, Session session, boolean execPickupLogic, boolean delete) {
        Item item = getItem(itemId);
        if (item == null || (execPickupLogic && !item.onPickup(session))) {
            return null;
        }
        items.remove(item.id);
        ServerMessage msg = new ServerMessage();
        if (item.is(EItemFlags.FLOORITEM)) {
            msg.init(94);
            msg.appendStr(item.id);
            msg.appendStr("");
            msg.appendBool(false);
        } else if (item.is(EItemFlags.WALLITEM)) {
            msg.init(84);
            msg.appendStr(item.id);
            msg.appendBool(false);
        }
        broadcast(msg);
        if (item.is(EItemFlags.FLOORITEM)) {
            rebuildFloorMap();
            for (RoomTile tile : map.getAffectedTiles(item)) {
                refreshAvatarsOnTile(tile.x, tile.y);
            }
        }
        item.setRoom(null);
        // A deleted item returns null. Otherwise its room, owner and position fields are reset to
        // zero or null before it is returned.
        if (delete) {
            item.delete();
            return null;
        }
        item.roomId = 0;
        item.ownerId = 0;
        item.x = 0;
        item.y = 0;
        item.z = 0F;
        item.rotation = 0;
        item.wallPosition = null;
        return item;
    }

    public void refreshAvatarsOnTile(int x, int y) {
        for (RoomAvatar avatar : avatars.values()) {
            if (avatar.x == x && avatar.y == y) {
                refreshAvatar(avatar);
            }
        }
    }

    /**
     * Sets z to the tile height and drops non-move statuses, then runs step-on again so the top
     * item can reapply its own status. It then broadcasts one status update and clears
     * requiresUpdate. Avatars off the map are skipped.
     */
    private void refreshAvatar(RoomAvatar avatar) {
        RoomTile tile = map.getTile(avatar.x, avatar.y);
        if (tile == null) {
            return;
        }
        avatar.z = tile.height;
        avatar.removeNonMoveStatuses();
        if (tile.hasSteppableItem()) {
            tile.topItem.onAvatarStepOn(avatar);
        }
        ServerMessage msg = new ServerMessage(34);
        msg.appendInt(1);
        avatar.appendStatusString(msg);
        broadcast(msg);
        avatar.requiresUpdate = false;
    }

    private void triggerItemStepOn(RoomAvatar avatar) {
        RoomTile tile = map.getTile(avatar.x, avatar.y);
        if (tile.hasSteppableItem()) {
            tile.topItem.onAvatarStepOn(avatar);
        }
    }

    private void triggerItemStepOff(RoomAvatar avatar) {
        // Non-move statuses are removed before the top item's step-off runs.
        avatar.removeNonMoveStatuses();
        RoomTile tile = map.getTile(avatar.x, avatar.y);
        if (tile.hasSteppableItem()) {
            tile.topItem.onAvatarStepOff(avatar);
        }
    }

    /**
     * Moving to the same tile does nothing. For users, tmpEffectId is set to -1 before the step
     * handlers run, and any value they leave is applied when it differs from the current effect.
     * For example, with effect 5 and no handler setting it, setEffect(-1) is called.
     */
    public void updateAvatarPosition(RoomAvatar avatar, int x, int y, boolean instantUpdate) {
        RoomTile from = map.getTile(avatar.x, avatar.y);
        RoomTile to = map.getTile(x, y);
        if (to == from) {
            return;
        }
        avatar.x = to.x;
        avatar.y = to.y;
        avatar.z = to.getTopHeight();
        if (!info.allowWalkthrough) {
            from.hasAvatar = false;
            to.hasAvatar = true;
        }
        if (avatar instanceof RoomUser) {
            RoomUser user = (RoomUser) avatar;
            user.tmpEffectId = -1;
            int old = user.getCurrentEffect();
            from.stepOff(avatar);
            to.stepOn(avatar);
            if (user.tmpEffectId != old) {
                user.setEffect(user.tmpEffectId, false);
            }
            user.tmpEffectId = -1;
        }
        // With instantUpdate false, the status is only flagged and goes out with the next batched
        // pulse broadcast.
        if (!instantUpdate) {
            avatar.requiresUpdate = true;
        } else {
            ServerMessage msg = new ServerMessage(34);
            msg.appendInt(1);
            avatar.appendStatusString(msg);
            broadcast(msg);
            avatar.requiresUpdate = false;
        }
    }

    public void pulse() {
        // When onPulseBegin returns false, the whole pulse is skipped, including idle counting.
        if (onPulseBegin.fire(this)) {
            pulseItems();
            pulseAvatars();
            onPulseEnd.fire(this);
        }
    }

    private void pulseItems() {
        for (Item item : items.values()) {
            if (item.requiresPulse()) {
                item.pulse();
            }
        }
    }

    /**
     * The first pass ticks each avatar and picks its next node. The second pass writes every
     * flagged avatar into one message whose header is the number counted in the first pass.
     */
    private void pulseAvatars() {
        int updates = 0;
        boolean hasUsers = false;
        RoomUser userInDoor = null;
        for (RoomAvatar avatar : avatars.values()) {
            if (!hasUsers && (avatar instanceof RoomUser)) {
                hasUsers = true;
            }
            avatar.pulse();
            if (!avatar.requiresUpdate) {
                continue;
            }
            updates++;
            if (!avatar.hasGoal()) {
                continue;
            }
            // An avatar that has reached its goal stops there and fires step-on.
            if (avatar.x == avatar.goalX && avatar.y == avatar.goalY) {
                avatar.clearMovement();
                triggerItemStepOn(avatar);
                // a user who walked back onto the door tile is leaving the room
                if (avatar.x == model.doorX && avatar.y == model.doorY && (avatar instanceof RoomUser) && userInDoor == null) {
                    userInDoor = (RoomUser) avatar;
                }
                continue;
            }
            PathfinderNode next = null;
            // An override jumps straight to the goal as a single node, without any pathfinding.
            if (avatar.overrideNextTile) {
                avatar.overrideNextTile = false;
                next = new PathfinderNode();
                next.x = avatar.goalX;
                next.y = avatar.goalY;
            } else {
                if (avatar.startNewPath) {
                    avatar.startNewPath = false;
                    startAvatarMovement(avatar, avatar.goalX, avatar.goalY, avatar.overrideNextTile);
                }
                if (!avatar.path.isEmpty()) {
                    next = avatar.path.remove(0);

                    // A blocked next node makes next null, and the retry logic below then runs.
                    if (next != null && map.tileIsPassable(next.x, next.y, avatar.pathfindingAllowedOn, true)) {
                        // skip ahead one node when the diagonal step is free on both sides
                        if (!avatar.path.isEmpty()) {
                            PathfinderNode node = avatar.path.get(0);
                            if (map.tileIsPassable(node.x, node.y, avatar.pathfindingAllowedOn)
                                    && (Math.abs(avatar.x - node.x) <= 1 && Math.abs(avatar.y - node.y) <= 1)) {
                                // The two checks cover the corner tiles beside the diagonal step.
                                // From (3,3) to a node at (4,4), xAdd1 is -1 and xAdd2 is 1, so
                                // (3,4) and (4,3) are checked.
                                byte xAdd1 = 0, xAdd2 = 0;
                                if (node.x > avatar.x) {
                                    xAdd1 = -1;
                                    xAdd2 = 1;
                                } else {
                                    xAdd1 = 1;
                                    xAdd2 = -1;
                                }
                                if (map.tileIsPassable(node.x + xAdd1, node.y, avatar.pathfindingAllowedOn)
                                        && map.tileIsPassable(avatar.x + xAdd2, avatar.y, avatar.pathfindingAllowedOn)) {
                                    next = avatar.path.remove(0);
                                }
                            }
                        }
                    } else {
                        next = null;
                    }
                }
            }
            if (next == null) {
                // A failed step re-requests the path to the goal. On the third consecutive
                // failure, movement is cleared and step-on fires; a successful step resets the
                // count to 0.
                if (++avatar.movementTries < 3) {
                    avatar.startMovingTo(avatar.goalX, avatar.goalY);
                } else {
                    avatar.clearMovement();
                    triggerItemStepOn(avatar);
                }
                continue;
            }
            avatar.movementTries = 0;
            RoomTile currentTile = map.getTile(avatar.x, avatar.y);
            RoomTile nextTile = map.getTile(next.x, next.y);
            // A redirect target supplies the height and occupancy, while the step is still
            // reported with the node's own x and y.
            if (nextTile.redirect != null) {
                nextTile = nextTile.redirect;
            }
            avatar.nextX = next.x;
            avatar.nextY = next.y;
            avatar.nextZ = nextTile.height;
            avatar.requiresUpdate = true;
            // Occupancy moves ahead now, so avatars handled later in this same pass see the next
            // tile as taken.
            currentTile.hasAvatar = false;
            nextTile.hasAvatar = !info.allowWalkthrough;
        }
        if (updates > 0) {
            ServerMessage msg = new ServerMessage(34);
            msg.appendInt(updates);
            for (RoomAvatar avatar : avatars.values()) {
                if (!avatar.requiresUpdate) {
                    continue;
                }
                // A nextX of -1 means no step this pulse, so only the plain status is written.
                if (avatar.nextX == -1) {
                    avatar.appendStatusString(msg);
                    avatar.requiresUpdate = false;
                    continue;
                }
                // Step-off fires while the avatar is still on its old tile. The "mv" status is put
                // in only for this message. Because updateAvatarPosition is called with false, it
                // leaves requiresUpdate true, so the avatar is processed again on the next pulse.
                triggerItemStepOff(avatar);
                byte rotation = RotationCalculator.calcAvatarMoveDirection(avatar.x, avatar.y, avatar.nextX, avatar.nextY);
                avatar.headRotation = rotation;
                avatar.bodyRotation = rotation;
                avatar.statuses.put("mv", avatar.nextX + "," + avatar.nextY + "," + Float.toString(avatar.nextZ));
                avatar.appendStatusString(msg);
                avatar.statuses.remove("mv");
                updateAvatarPosition(avatar, avatar.nextX, avatar.nextY, false);
                avatar.nextX = -1;
            }
            broadcast(msg);
        }
        if (hasUsers) {
            idleTimer = 0;
            // Only one user standing on the door is kicked per pulse, and only after the broadcast
            // has gone out.
            if (userInDoor != null) {
                userInDoor.getSession().kickFromRoom();
            }
        } else {
            idleTimer++;
        }
    }

    /**
     * With override set, only the goal and the override flag are stored. Otherwise the goal
     * follows its redirect. An unoccupied LASTSTEP goal is opened just for the search and then
     * restored. Guest rooms pass 100.0 instead of 2.0 as the second height argument.
     */
    private void startAvatarMovement(RoomAvatar avatar, int goalX, int goalY, boolean overrideNext) {
        if (overrideNext) {
            avatar.goalX = goalX;
            avatar.goalY = goalY;
            avatar.overrideNextTile = true;
        } else {
            RoomTile goal = map.getTile(goalX, goalY);
            if (goal == null) {
                return;
            }
            if (goal.redirect != null) {
                goal = goal.redirect;
            }
            byte backup = -1;
            if (goal.is(RoomTile.LASTSTEP) && !goal.hasAvatar) {
                backup = goal.state;
                goal.state = RoomTile.OPEN;
            }
            final boolean noDescLimit = info.isGuestRoom();
            List<PathfinderNode> path = JoehPathfinderStaticImpl.findPath(avatar.x, avatar.y, goalX, goalY, map, 1.5F, (noDescLimit ? 100.0F : 2.0F), avatar.pathfindingAllowedOn);
            if (backup != -1) {
                goal.state = backup;
            }
            // The first node is dropped before the path is stored. An empty result leaves the
            // previous path and goal as they were.
            if (!path.isEmpty()) {
                path.remove(0);
                avatar.path = path;
                avatar.goalX = goalX;
                avatar.goalY = goalY;
            }
        }
    }

    public final Room getInfo() {
        return info;
    }

    public final RoomModel getModel() {
        return model;
    }

    public final RoomMap getMap() {
        return map;
    }

    public final int getWorkerIndex() {
        return workerIndex;
    }

    public void setWorkerIndex(int index) {
        workerIndex = index;
    }

    /**
     * Returns true once idleTimer passes 63, that is, on the 64th consecutive pulse without users.
     */
    public boolean requiresUnload() {
        // 63 pulses of PULSE_INTERVAL ms is roughly 30 seconds
        if (idleTimer > 63) {
            return true;
        }
        return false;
    }

    /**
     * These are live views of the concurrent maps, so they reflect later changes and never throw
     * ConcurrentModificationException.
     */
    public Collection<RoomAvatar> getAllAvatars() {
        return avatars.values();
    }

    public Collection<RoomUser> getAllUsers() {
        return users.values();
    }

    public Set<Map.Entry<Integer, String>> getUsersWithRights() {
        return rights.entrySet();
    }

    public Collection<Item> getAllItems() {
        return items.values();
    }

    @Override
    public final String toString() {
        return "RoomInstance #" + info.id;
    }
}

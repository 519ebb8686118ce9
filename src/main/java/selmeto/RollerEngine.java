/*
 * Moves floor items and avatars forward off rollers in one room, at most once every 1880 ms. Each
 * pass scans the room's items for RollerItem instances. For each roller whose front tile exists
 * and has no avatar, it shifts the other items on the roller onto that tile. If the tile is open,
 * it also shifts the roller's goal-less avatar there. Each move is broadcast as a 230 message. A
 * shared moved list keeps anything from moving twice in one pass, and the floor map is rebuilt
 * once at the end if an item moved.
 */
package selmeto;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomTile;

// Engine that moves floor items and avatars standing on rollers.

public final class RollerEngine {
    /**
     * Minimum milliseconds between passes; update calls that arrive sooner return without doing
     * anything.
     */
    private static final int INTERVAL_TIME = 1880;

    /**
     * Start of the throttle window; it is reset after each completed pass, so the first pass runs
     * no earlier than 1880 ms after construction.
     */
    private long lastTime = System.currentTimeMillis();
    private final RoomInstance room;
    /**
     * One message buffer is reused for every broadcast in a pass and reset after it.
     */
    private final ServerMessage msg;
    /**
     * Items and avatars already moved in the current pass; the list is cleared after each pass, so
     * an object carried onto a roller scanned later stays put until the next pass.
     */
    private final List<Object> moved;

    public RollerEngine(final RoomInstance room) {
        this.room = room;
        this.msg = new ServerMessage();
        this.moved = new ArrayList<>();
    }

    public void update() {
        if (System.currentTimeMillis() - this.lastTime < INTERVAL_TIME) {
            return;
        }

        boolean rebuildMap = false;

        // There's a lot of items in a room. Just getting rollers instead of *ALL* items would be better.
        for (Item tmpItem : this.room.getAllItems()) {
            if (tmpItem instanceof RollerItem) {
                RollerItem roller = (RollerItem)tmpItem;
                RoomTile next = roller.getTileInFront();
                boolean nextHasRoller = false;
                boolean nextHasSpecialStance = false;

                // An avatar on the front tile blocks both items and avatars from moving there.
                if (next != null && !next.hasAvatar) {
                    List<Item> onNext = this.room.getFloorItemsOnTile(next.x, next.y);

                    // Does `next` have a roller on it?
                    for (Item item : onNext) {
                        // Scanning continues after a match; all that matters is whether any roller
                        // is on the front tile.
                        if (item instanceof RollerItem) {
                            nextHasRoller = true;
                        }
                    }

                    // Move FloorItems:
                    List<Item> items = this.room.getFloorItemsOnTileSimple(roller.x, roller.y);
                    for (Item item : items) {
                        // Only move items other than this roller that haven't been moved this tick:
                        if (item != roller) {
                            if (!this.moved.contains(item)) {
                                // The item keeps its height when landing on another roller and
                                // otherwise drops by the roller height, e.g. z 1.5 on a roller of
                                // height 0.5 becomes 1.5 or 1.0.
                                float nextZ = nextHasRoller ? item.z : item.z - roller.definition.height;

                                // Item move layout: from x and y, to x and y, type 1, item id, old
                                // and new z as strings, then the roller id.
                                this.msg.init(230);
                                this.msg.appendInt(item.x);
                                this.msg.appendInt(item.y);
                                this.msg.appendInt(next.x);
                                this.msg.appendInt(next.y);
                                this.msg.appendInt(1); // movementType, 1 for floor items
                                this.msg.appendInt(item.id);
                                this.msg.appendStr(item.z);
                                this.msg.appendStr(nextZ);
                                this.msg.appendInt(roller.id);
                                this.room.broadcast(this.msg);

                                item.x = next.x;
                                item.y = next.y;
                                item.z = nextZ;
                                // Only items are flagged for a database update; avatar moves are
                                // not.
                                item.requireDbUpdate();
                                this.moved.add(item);
                                // Item positions feed the floor map, so any item move forces one
                                // rebuild after the loop.
                                rebuildMap = true;
                            }
                        }
                    }

                    // Move avatars:
                    if (next.isOpen()) {
                        // Only an avatar with no goal that has not yet moved this pass is carried,
                        // so walking avatars are left alone.
                        RoomAvatar avatar = this.room.getAvatarOnTile(roller.x, roller.y);

                        // Avatar is `moving` when it has a goal specified:
                        if (avatar != null && !avatar.hasGoal() && !this.moved.contains(avatar)) {
                            float nextZ = nextHasRoller ? avatar.z : avatar.z - roller.definition.height;

                            // The avatar layout differs from the item layout: the roller id comes
                            // before a fixed 2 and the avatar id, followed by old and new z.
                            this.msg.init(230);
                            this.msg.appendInt(avatar.x);
                            this.msg.appendInt(avatar.y);
                            this.msg.appendInt(next.x);
                            this.msg.appendInt(next.y);
                            this.msg.appendInt(0); // movementType, 0 for avatars
                            this.msg.appendInt(roller.id);
                            this.msg.appendInt(2);
                            this.msg.appendInt(avatar.avatarId);
                            this.msg.appendStr(avatar.z);
                            this.msg.appendStr(nextZ);
                            this.room.broadcast(this.msg);

                            // Free the current tile:
                            roller.getTile().hasAvatar = false;

                            // Occupy the next tile:
                            if (!this.room.getInfo().allowWalkthrough) {
                                // The destination is marked occupied only when walkthrough is
                                // disallowed; otherwise avatars may share it.
                                next.hasAvatar = true;
                            }

                            // Update position:
                            avatar.x = next.x;
                            avatar.y = next.y;
                            avatar.z = nextZ;
                            this.moved.add(avatar);
                        }
                    }

                }
            }
        }

        // The rebuild runs once per pass at most, and moves of avatars alone never trigger it.
        if (rebuildMap) {
            this.room.rebuildFloorMap();
        }

        this.msg.reset();
        this.moved.clear();

        // Taken after the pass, so the interval counts from when the work finished.
        this.lastTime = System.currentTimeMillis();
    }

}

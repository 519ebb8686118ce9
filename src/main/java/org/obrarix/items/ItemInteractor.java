/*
 * Base class for per-item behaviour: it holds the item it acts for and a countdown of pulses, and
 * it offers hooks that subclasses override. A subclass starts a countdown with setTimeout; each
 * external pulse call decrements it, runs onPulse and, when the count runs out, clears the count
 * and runs onTimeout.
 */
package org.obrarix.items;

import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.sessions.Session;

public abstract class ItemInteractor {

    private Item item;
    /**
     * A positive value means a timeout is pending; zero means none.
     */
    private int pulseTimer;

    public final Item getItem() {
        return this.item;
    }

    public final void setItem(final Item item) {
        this.item = item;
    }

    public final boolean requiresPulse() {
        if (this.pulseTimer > 0)
            return true;
        return false;
    }

    protected final boolean hasTimeout() {
        return this.requiresPulse();
    }

    protected final void setTimeout(int pulses) {
        this.pulseTimer = pulses;
    }

    protected final void clearTimeout() {
        this.pulseTimer = 0;
    }

    public final void pulse() {
        // The count is decremented before onPulse, so onPulse sees the remaining count. With
        // setTimeout(2), the first pulse leaves 1; the second leaves 0 and fires onTimeout.
        // Pulsing with no timeout set takes 0 to -1 and also fires onTimeout.
        this.pulseTimer--;

        this.onPulse();

        if (this.pulseTimer <= 0) {
            // The count is cleared before onTimeout so that onTimeout can call setTimeout to start
            // a new countdown.
            this.clearTimeout();
            this.onTimeout();
        }
    }

    public final void clear() {
        // onClear runs before the item is set to null, so it can still use getItem.
        this.onClear();
        this.clearTimeout();
        this.setItem(null);
    }

    protected void onClear() {}

    protected void onPulse() {}

    protected void onTimeout() {}

    protected void onRoomAdd(RoomInstance room) {}

    protected void onRoomRemove(RoomInstance room) {}

    /**
     * By default placing and picking up are allowed.
     */
    public boolean onPlace(Session session, RoomInstance room) { return true; }

    public boolean onPickup(Session session) { return true; }

    public void onGenerateMapTile(RoomTile tile) {}

    public void onTrigger(Session session, int instruction) {}

    public void onAvatarStepsOn(RoomAvatar avatar) {}

    public void onAvatarStepsOff(RoomAvatar avatar) {}
}

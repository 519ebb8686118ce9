/*
 * A room item that records which room user is using it and shows this through a temporary state of
 * "1" or "0".
 */
package org.obrarix.items;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

public abstract class UsableItem extends Item {
    private RoomUser user;

    public UsableItem() {
        this.user = null;
    }



    public final boolean inUse() {
        if(user == null)
            return false;

        // A user that has been invalidated is dropped lazily here, so checking inUse can change
        // the item's state.
        if(user.invalidated()) {
            user = null;
            return false;
        }
        return true;
    }

    public final RoomUser getUser() {
        return inUse() ? user : null;
    }
    
    public final void setUser(RoomUser user) {
        // The previous user's movement is unlocked before it is replaced, including when clearing.
        if(this.user != null)
            this.user.unlockMovement();

        this.user = user;
        setTempState(user != null ? "1" : "0");
    }

    public final void clearUser() {
        setUser(null);
    }

    @Override
    public void onRoomRemove(RoomInstance room) {
        clearUser();
    }
}

/*
 * Sells and runs linked pairs of teleporter items, where each item's data holds the id of its
 * partner. Buying one creates both items and links them to each other. Using one is a two-step
 * timed sequence kept in isWaiting. The first timeout checks that the user is on the pad and that
 * the link leads to a room, then shows state "2". The second timeout moves the user to the partner
 * in the same room, or asks for access to the partner's room and records the target teleporter id
 * on the session.
 */
package org.obrarix.items.impl;

import java.util.List;

import elrara.elrara;

import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.items.UsableItem;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public final class TeleporterItem extends UsableItem {
    /**
     * False during the first timeout after stepping on, true during the second, when the user is
     * actually sent on.
     */
    private boolean isWaiting = false;



    @Override
    public void onPurchase(List<Item> shipping) {
        // Each item's data is set from the other item's id, and the pair is added to the shipping
        // list together. update() is called because this item's data changes after it has been
        // stored.
        ItemManager.getInstance().storeItem(this);
        Item other = definition.newInstance();

        other.ownerId = ownerId;
        other.data = Integer.toString(id);

        ItemManager.getInstance().storeItem(other);
        data = Integer.toString(other.id);
        update();

        shipping.add(this);
        shipping.add(other);
    }

    @Override
    public void toggle(RoomUser user, int instruction) {
        // Users who are missing or cannot currently move are ignored.
        if(user == null || !user.canMove())
            return;

        RoomTile frontTile = getTileInFront();

        // A user not yet in front of the pad is only walked there and has to use it again once
        // they arrive.
        if(!user.at(frontTile)) {
            user.startMovingTo(frontTile.x, frontTile.y);
        }
        else if(!inUse()) {
            isWaiting = false;
            setUser(user);
            user.lockMovement();
            // Movement is locked so the user cannot walk away while inside, and overrideNextTile
            // lets them step onto the item's own tile.
            user.overrideNextTile = true;

            user.startMovingTo(x, y);
            setTimeout(3);
        }
    }

    @Override
    protected void onTimeout() {
        // With no user, this is the end of an open-door timeout, so the item goes back to state
        // "0".
        if(inUse()) {
            RoomUser user = getUser();

            // A session already holding this item's id means the user has just arrived here from
            // the partner (for example after arriveUser), so they are let straight out.
            if(user.getSession().authenticatedTeleporterId == id) {
                user.getSession().authenticatedTeleporterId = 0;
                kickUserOut();
                return;
            }

            // data holds the id of the linked teleporter
            int otherId = GameUtil.parseInt(data);
            // A room id of 0 for the partner is treated below as an unlinked teleporter.
            int otherRoomId = elrara.getTeleporterRoomId(otherId);
            
            if(isWaiting) {
                if(otherRoomId == roomId) {
                    // The partner is assumed to be a TeleporterItem in this same room. The user is
                    // placed on its tile facing its rotation, and then walks out through its
                    // opened door.
                    TeleporterItem other = (TeleporterItem)getRoom().getItem(otherId);
                    user.headRotation = user.bodyRotation = other.rotation;

                    user.getRoom().updateAvatarPosition(user,
                            other.x, other.y,
                            false
                            );

                    other.openDoorTemporarily();
                    user.unlockMovement();
                    user.startMovingTo(other.getTileInFront());
                } else {
                    // The id is stored before the access attempt and reset to 0 when access is
                    // refused, so only a granted move leaves it set.
                    user.getSession().authenticatedTeleporterId = otherId;
                    if(!user.getSession().tryGetRoomAccess(otherRoomId, ""))
                        user.getSession().authenticatedTeleporterId = 0;
                }

                isWaiting = false;
                // The user is released from this item in both branches.
                clearUser();
            }
            else if(user.at(getTile())) {
                if(otherRoomId == 0) {
                    user.getSession().sendNotif("This teleporter is currently not linked.");
                    kickUserOut();
                    return;
                }

                isWaiting = true;
                // Shows state "2" for the waiting period and schedules the second timeout, which
                // takes the isWaiting branch.
                setTempState("2");
                setTimeout(3);
            }
            else {
                kickUserOut();
            }
        } else {
            isWaiting = false;
            setState("0");
        }
    }

    /**
     * Shows state "1" for two timeout units. Because no user is attached by then, the following
     * onTimeout resets the state to "0".
     */
    private void openDoorTemporarily() {
        setTempState("1");
        setTimeout(2);
    }

    private void kickUserOut() {
        RoomUser user = getUser();

        if(user != null) {
            // The user is cleared before the door opens, so the door's timeout takes the reset
            // branch and does not try to teleport them.
            clearUser();
            openDoorTemporarily();

            user.unlockMovement();
            user.startMovingTo(getTileInFront());
        }
    }

    /**
     * Attaches an incoming user and schedules a timeout of 2, which lets them out through the
     * session check in onTimeout.
     */
    public void arriveUser(RoomUser user) {
        setUser(user);
        setTimeout(2);
    }
}

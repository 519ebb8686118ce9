/*
 * Sends the current room's content to the requesting session as a fixed sequence of messages.
 * Guest rooms first get their non-empty decor strings, then every room gets its passive objects. A
 * private room then gets the wall setting, floor and wall items and a room-type message with owner
 * flag, while a public room gets a room-type message with its model name. The avatar list follows,
 * and only if entering the room succeeds are privileges, statuses and per-user dance, carry and
 * effect messages sent, with events fired at two points.
 */
package org.obrarix.communication.requests.room.content;

import java.util.Collection;
import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.events.Event;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/*
 * Sends furnitures layouts, and a list of RoomAvatars.
 */
public class GetRoomContentDataHandler implements RequestHandler {
    /**
     * Fired once per handled request, after the room-type message and before the avatar list.
     */
    public static final Event onSendRoomContent = new Event("OnSendRoomData"); // Session
    /**
     * Fired once per room user, after that user's messages, only when entering the room succeeded.
     */
    public static final Event onSendUserInfo = new Event("OnSendUserInfo"); // Session + RoomUser

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // With no room instance the handler returns without sending anything.
        RoomInstance instance = session.getRoomInstance();
        if (instance == null)
            return;

        // Each decor part goes out as its own message under the same id, and an empty string skips
        // that message.
        if (instance.getInfo().isGuestRoom()) {
            if(!instance.getInfo().wallpaper.isEmpty()) {
                // One response object serves every message here: each is started with init, filled
                // and sent before the next init.
                response.init(46);
                response.appendStr("wallpaper");
                response.appendStr(instance.getInfo().wallpaper);
                session.send(response);
            }

            if(!instance.getInfo().floor.isEmpty()) {
                response.init(46);
                response.appendStr("floor");
                response.appendStr(instance.getInfo().floor);
                session.send(response);
            }

            if(!instance.getInfo().landscape.isEmpty()) {
                response.init(46);
                response.appendStr("landscape");
                response.appendStr(instance.getInfo().landscape);
                session.send(response);
            }
        }

        // Passive objects
        List<Item> items = instance.getItems(EItemFlags.PASSIVEOBJECT);
        response.init(30);
        // The count is written before the items, so three passive objects give the int 3 followed
        // by three objects.
        response.appendInt(items.size());
        for (Item item : items) {
            response.appendObject(item);
        }
        session.send(response);

        // Non-public room
        if (!instance.getInfo().isPublicRoom()) {
            // Show/hide walls.
            response.init(472);
            response.appendBool(instance.getInfo().hideWalls);
            session.send(response);

            // Floor and wall items
            items = instance.getItems(EItemFlags.FLOORITEM);
            response.init(32);
            response.appendInt(items.size());
            for (Item item : items) {
                response.appendObject(item);
            }
            session.send(response);

            items = instance.getItems(EItemFlags.WALLITEM);
            response.init(45);
            response.appendInt(items.size());
            for (Item item : items) {
                response.appendObject(item);
            }
            session.send(response);

            response.init(471);
            response.appendBool(true);
            response.appendInt(instance.getInfo().id);
            // True only when the room's owner id equals the session user's id.
            response.appendBool(instance.getInfo().ownerId == session.getUser().id);
            session.send(response);
        } else {
            response.init(471);
            // Unlike the private branch, this sends false and the model name where the room id
            // would be.
            response.appendBool(false);
            response.appendStr(instance.getInfo().modelName);
            response.appendBool(false);
            session.send(response);
        }

        onSendRoomContent.fire(session);

        // Room user avatars
        Collection<RoomAvatar> avatars = instance.getAllAvatars();
        response.init(28);
        response.appendInt(avatars.size());
        for (RoomAvatar avatar : avatars) {
            response.appendObject(avatar);
        }
        session.send(response);

        // When enterRoom returns false, the handler ends after the avatar list.
        if (session.enterRoom()) {
            session.sendRoomPrivileges();

            // Initial user statuses
            response.init(34);
            // Reuses the avatar collection fetched above, so statuses match the list just sent in
            // count and order.
            response.appendInt(avatars.size());
            for (RoomAvatar avatar : avatars) {
                avatar.appendStatusString(response);
            }
            session.send(response);

            // Users are read through the session's room instance rather than the local variable.
            for(RoomUser user: session.getRoomInstance().getAllUsers()){

                if(user.danceId > 0){
                    response.init(480);
                    response.appendInt(user.avatarId);
                    response.appendInt(user.danceId);
                    session.send(response);
                }
                // Both values must be positive, so a carried item whose timer is 0 is not sent.
                if(user.carryItemId > 0 && user.carryItemTimer > 0){
                    response.init(482);
                    response.appendInt(user.avatarId);
                    response.appendInt(user.carryItemId);
                    session.send(response);
                }
                // getCurrentEffect is called again for the value, so both calls must agree for the
                // check to match what is sent.
                if(user.getCurrentEffect() > 0){
                    response.init(485);
                    response.appendInt(user.avatarId);
                    response.appendInt(user.getCurrentEffect());
                    response.appendBool(false);
                    session.send(response);
                }
                onSendUserInfo.fire(session, user);
            }
        }
    }
}

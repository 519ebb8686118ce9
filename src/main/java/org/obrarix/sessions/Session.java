/*
 * Each connected client gets one Session, which gates its messages until login and routes them to
 * handlers looked up by message type. authenticate resolves the user, fires the login events and
 * sends the rights list. tryGetRoomAccess checks bans, capacity, doorbell and password, then
 * goToRoom picks and prepares the room; enterRoom later spawns the avatar into that room.
 * roomInstance holds the chosen room and roomUser the spawned avatar, and exitRoom clears both
 * together. onEnd tears down only once: it leaves the room, fires logout and closes the
 * connection.
 */
package org.obrarix.sessions;

import java.util.ArrayList;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.ClientRequestRegistry;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.DynamicObject;
import org.obrarix.core.Logger;
import org.obrarix.events.Event;
import org.obrarix.items.ItemInventory;
import org.obrarix.net.NetConnectionHandler;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/**
 * A connected game client: dispatches its messages, logs its user in and out
 * and moves it between rooms.
 */
public final class Session extends DynamicObject implements NetConnectionHandler.CommunicationHandler {
    // Session events: the subject is the session; onAuthenticate gets the user as args, onChat the text
    public static final Event onAuthenticate = new Event("Session.OnAuthenticate");
    public static final Event onLogin = new Event("Session.OnLogin");
    public static final Event onLogout = new Event("Session.OnLogout");
    public static final Event onChat = new Event("Session.OnChat");
    public static final Event onRoomEnter = new Event("Session.OnRoomEnter");
    public static final Event onRoomExit = new Event("Session.OnRoomExit");
    public static final Event onRebuildRightsList = new Event("Session.OnRebuildRightsList");

    // Messages that are handled before the user has logged in
    private static final int MSG_SESSION_PARAMS = 206;
    /**
     * Only these two message types pass through before a user is set.
     */
    private static final int MSG_SSO_LOGIN = 415;

    public final long id;
    /**
     * When non-zero, tryGetRoomAccess skips the doorbell and password checks.
     */
    public int authenticatedTeleporterId;
    /**
     * Holds the id of the room whose doorbell this session rang.
     */
    public int waitingForDoorbell;

    private final NetConnectionHandler conn;
    private User user;
    private ItemInventory itemInventory;
    private int accessLogId;
    private RoomInstance roomInstance;
    private RoomUser roomUser;
    /**
     * Read and set inside a synchronized block in onEnd.
     */
    private boolean ended;

    public Session(long id, NetConnectionHandler conn) {
        this.id = id;
        this.conn = conn;
    }

    public void onNetNewMessage(ClientMessage msg) {
        // Any other message arriving before login is dropped without a reply.
        if (!authenticated() && msg.type != MSG_SESSION_PARAMS && msg.type != MSG_SSO_LOGIN)
            return;

        RequestHandler handler = ClientRequestRegistry.get().lookup(msg.type);
        if (handler == null) {
            Logger.getInstance().debug("Session", String.format("Session #%d sent unknown message %d: %s", id, msg.type, msg.toString()));
            return;
        }

        try {
            // Each message gets a fresh ServerMessage for its handler. Exceptions are logged and
            // swallowed, so one failing handler leaves the session running.
            handler.handle(this, msg, new ServerMessage());
        } catch (Exception ex) {
            Logger.getInstance().error("Session", String.format("Error handling message %d of session #%d.", msg.type, id), ex);
        }
    }

    public void onNetClose(String reason) {
        // The session is ended through SessionManager by id, with the close reason.
        SessionManager.getInstance().endSession(id, reason);
    }

    public void authenticate(String ticket) {
        // A second login attempt on the same session is ignored.
        if (authenticated())
            return;

        User user = UserManager.getInstance().getUserByAuthTicket(ticket);
        // An unknown login string, or a user without a role, ends the session.
        if (user == null || user.role == null) {
            SessionManager.getInstance().endSession(id, "invalid SSO ticket");
            return;
        }
        // If onAuthenticate.fire returns false, authentication stops here and the session stays
        // open but unauthenticated.
        if (!onAuthenticate.fire(this, user))
            return;

        // The session works on a copy of the role's rights, so later changes to user.rights leave
        // the role's own list untouched.
        user.rights = new ArrayList<String>(user.role.rights);
        // authenticated() turns true only from this point, after the veto check.
        this.user = user;
        itemInventory = new ItemInventory(this);
        itemInventory.reload();

        SessionManager.getInstance().addAuthedSession(this);
        user.updateLastOnline(true);
        onLogin.fire(this);
        // The rebuild event fires before the rights are sent, so changes made by its listeners
        // show up in message 2.
        onRebuildRightsList.fire(this);

        ServerMessage msg = new ServerMessage(2);
        for (String right : user.rights)
            msg.appendStr(right);
        send(msg);
        send(new ServerMessage(3));
    }

    public boolean authenticated() {
        return user != null;
    }

    public void onEnd() {
        // Checking and setting the flag in one synchronized block makes sure the teardown runs
        // only once, even if onEnd is called twice at the same time.
        synchronized (this) {
            if (ended)
                return;
            ended = true;
        }

        if (authenticated()) {
            // The room is left before onLogout fires and before the session is removed.
            exitRoom();
            onLogout.fire(this);
            SessionManager.getInstance().removeAuthedSession(this);
            user.updateLastOnline(false);
            user.saveMisc();
        }
        conn.close();
    }

    public boolean tryGetRoomAccess(int roomId, String password) {
        Room room = RoomManager.getInstance().getRoomInfo(roomId);
        if (room == null)
            return false;

        RoomInstance instance = RoomManager.getInstance().getRoomInstance(roomId, false);
        // The ban check needs a loaded instance; a room that is not loaded skips it.
        if (instance != null && instance.userIsBanned(user.id)) {
            ServerMessage msg = new ServerMessage(224);
            msg.appendInt(4);
            send(msg);
            return false;
        }
        // The count comes from the room info. For example, usersNow 25 with usersMax 25 is refused
        // with code 1 in message 224.
        if (room.usersNow >= room.usersMax) {
            ServerMessage msg = new ServerMessage(224);
            msg.appendInt(1);
            send(msg);
            return false;
        }

        // Access is bypassed for the owner, the fuse_is_any_room_owner right, a teleporter entry,
        // or room rights. Rights come from the instance when it is loaded, otherwise from the
        // database.
        boolean bypass = user.id == room.ownerId || user.rights.contains("fuse_is_any_room_owner") || authenticatedTeleporterId != 0
                || (instance != null ? instance.userHasRights(user.id) : RoomManager.getInstance().getRightsForRoom(roomId).containsKey(user.id));

        // State 1 (doorbell) applies only to guest rooms. Ringing works only on a loaded instance:
        // on success the room id is remembered and message 91 is sent, otherwise 131. Either way
        // entry waits, so the method returns false.
        if (!bypass && room.isGuestRoom() && room.state == 1) {
            if (instance != null && instance.ringDoorbell(this)) {
                waitingForDoorbell = roomId;
                ServerMessage msg = new ServerMessage(91);
                msg.appendStr("");
                send(msg);
            } else {
                send(new ServerMessage(131));
            }
            return false;
        }
        // State 2 (password) compares the stored password with the given one; a mismatch sends
        // generic error -100002.
        if (!bypass && room.isGuestRoom() && room.state == 2 && !room.password.equals(password)) {
            sendGenericError(-100002);
            return false;
        }

        goToRoom(roomId);
        return true;
    }

    // Prepares the client for the room; the user enters it with enterRoom()
    public void goToRoom(int roomId) {
        // The current room is left first, even if the new room then fails to load, which leaves
        // the session in no room.
        exitRoom();

        RoomInstance instance = RoomManager.getInstance().getRoomInstance(roomId, true);
        if (instance == null)
            return;
        roomInstance = instance;

        send(new ServerMessage(19));
        ServerMessage msg = new ServerMessage(166);
        msg.appendStr("/client/private/" + roomId + "/id");
        send(msg);
        // The same ServerMessage object is reinitialised as type 69 to carry the model name and
        // room id.
        msg.init(69);
        msg.appendStr(instance.getInfo().modelName);
        msg.appendInt(roomId);
        send(msg);
    }

    // Spawns the user in the room prepared by goToRoom()
    public boolean enterRoom() {
        // goToRoom must have run first, and a second call after spawning is refused.
        if (roomInstance == null || roomUser != null)
            return false;

        roomUser = roomInstance.addSession(this);
        // If addSession gives no avatar, the chosen room is dropped as well, so the session is
        // back in no room.
        if (roomUser == null) {
            roomInstance = null;
            return false;
        }
        onRoomEnter.fire(this);
        return true;
    }

    public void kickFromRoom() {
        kickFromRoom(null, false);
    }

    public void kickFromRoom(String message) {
        kickFromRoom(message, false);
    }

    public void kickFromRoom(String message, boolean isCaution) {
        // Does nothing when no room is chosen. Message 18 goes out only after exitRoom has run.
        if (roomInstance == null)
            return;

        exitRoom();
        send(new ServerMessage(18));
        if (message != null)
            sendNotif(message, isCaution);
    }

    /**
     * onRoomExit fires and removeSession runs only when an avatar was spawned, but roomInstance is
     * cleared either way.
     */
    private synchronized void exitRoom() {
        if (roomInstance != null) {
            if (roomUser != null) {
                onRoomExit.fire(this);
                roomInstance.removeSession(this);
            }
            roomUser = null;
            roomInstance = null;
        }
    }

    public boolean inRoom() {
        // True only after enterRoom, not after goToRoom alone.
        return roomUser != null;
    }

    public RoomInstance getRoomInstance() {
        return roomInstance;
    }

    public RoomUser getRoomUser() {
        return roomUser;
    }

    public User getUser() {
        return user;
    }

    public ItemInventory getItemInventory() {
        return itemInventory;
    }

    public NetConnectionHandler getConnection() {
        return conn;
    }

    public int getAccessLogId() {
        return accessLogId;
    }

    public void setAccessLogId(int accessLogId) {
        this.accessLogId = accessLogId;
    }

    public void send(ServerMessage msg) {
        conn.send(msg);
    }

    public void sendCreditBalance() {
        ServerMessage msg = new ServerMessage(6);
        // Credits are sent as text with ".0" appended, so 150 becomes "150.0".
        msg.appendStr(user.credits + ".0");
        send(msg);
    }

    public void sendPixelBalance() {
        // The balance is sent as a pixel notice with an added amount of 0.
        sendPixelsAddedNotif(0);
    }

    public void sendPixelsAddedNotif(int amount) {
        ServerMessage msg = new ServerMessage(438);
        msg.appendInt(user.pixels);
        msg.appendInt(amount);
        send(msg);
    }

    public void sendGenericError(int errorCode) {
        ServerMessage msg = new ServerMessage(33);
        msg.appendInt(errorCode);
        send(msg);
    }

    public void sendNotif(String text) {
        sendNotif(text, null, false);
    }

    public void sendNotif(String text, boolean isCaution) {
        sendNotif(text, null, isCaution);
    }

    public void sendNotif(String text, String url, boolean isCaution) {
        // A caution uses message 139, a plain notice 161. The url is appended only when it is
        // given.
        ServerMessage msg = new ServerMessage(isCaution ? 139 : 161);
        msg.appendStr(text);
        if (url != null)
            msg.appendStr(url);
        send(msg);
    }

    // A longer text in the message-of-the-day window
    public void sendSystemNotif(String text) {
        ServerMessage msg = new ServerMessage(810);
        msg.appendInt(1);
        msg.appendStr(text);
        send(msg);
    }

    // A whisper to the user from its own avatar, seen by nobody else
    public void sendWhisperNotif(String text) {
        // Needs a spawned avatar, whose avatarId is the sender of the whisper.
        if (roomUser == null)
            return;

        ServerMessage msg = new ServerMessage(25);
        msg.appendInt(roomUser.avatarId);
        msg.appendStr(text);
        msg.appendBool(false);
        send(msg);
    }

    public void sendRoomPrivileges() {
        if (roomUser == null)
            return;

        // The rights and owner messages are sent independently, so a user may receive both.
        if (roomUser.hasRoomRights)
            send(new ServerMessage(42));
        if (roomUser.hasRoomOwner)
            send(new ServerMessage(47));
    }
}

package org.obrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.obrarix.access.AccessControl;
import org.obrarix.events.EventListener;
import org.obrarix.items.ItemManager;
import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.storage.SQLDatabase;

/**
 * The real server, started once for all tests with the shipped settings on
 * free ports, and the rows tests set up in the database.
 */
public final class TestServer {
    /**
     * Both ports are set in start() and are valid only after it has returned.
     */
    public static int gamePort;
    public static int remotePort;
    /**
     * Guarded by the class lock in start(). It is set only after a successful start, so every test
     * class shares one server.
     */
    private static boolean started;
    /**
     * Makes each unique() value distinct within this run. The nanoTime suffix makes a clash with
     * rows left in the database by earlier runs unlikely.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    public static final class TestUser {
        public int id;
        public String name;
        public String ticket;
        public int roleId;

        public GameClient login() throws IOException, InterruptedException {
            return new GameClient().login(ticket);
        }
    }

    /**
     * If the start fails, the assertion throws before started is set, so the next caller tries
     * again.
     */
    public static synchronized void start() throws Exception {
        if (started)
            return;
        gamePort = freePort();
        remotePort = freePort();
        String settings = TestSettings.write("net.port", Integer.toString(gamePort), "remote.port", Integer.toString(remotePort)).toString();
        assertTrue(new ObraRix().start(settings), "the server did not start");
        started = true;
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket is closed so the server can bind the
        // port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static SQLDatabase db() {
        return ObraRix.getInstance().getDb();
    }

    /** Runs a statement now (not through the queue); returns the generated id, if any. */
    public static int sql(String sql) {
        return db().executeReturnKey(sql);
    }

    public static String unique(String prefix) {
        // For example, the third call with "user" and a nanoTime ending in 41234 gives
        // "user3x41234".
        return prefix + counter.incrementAndGet() + "x" + (System.nanoTime() % 100000);
    }

    /** A role with the given level and rights, loaded into the server. */
    public static int createRole(int level, String... rights) {
        int roleId = sql("INSERT INTO roles(name,level) VALUES ('" + unique("role") + "'," + level + ")");
        for (String right : rights)
            sql("INSERT INTO role_rights(role_id,`right`) VALUES (" + roleId + ",'" + right + "')");
        // The reload lets the running server see the new role and rights before anyone logs in
        // with them.
        AccessControl.getInstance().reloadUserRoles();
        return roleId;
    }

    public static TestUser createUser(String... rights) {
        return createUser(1, rights);
    }

    public static TestUser createUser(int level, String... rights) {
        TestUser user = new TestUser();
        // Each user gets a role of its own, so rights given in one test never reach another.
        user.roleId = createRole(level, rights);
        user.name = unique("user");
        user.ticket = unique("ticket");
        user.id = sql("INSERT INTO users(username,role_id,auth_ticket,figure,motto,credits) VALUES ('" + user.name + "'," + user.roleId
                + ",'" + user.ticket + "','hd-180-1.ch-210-66.lg-270-82.sh-290-80','hello',100)");
        return user;
    }

    /** A guest room of model_a owned by the user. */
    public static int createRoom(int ownerId, String extraColumns, String extraValues) {
        // extraColumns and extraValues must each begin with a comma, e.g. ",password" and ",'x'".
        // With both empty, the room has only the default columns.
        return sql("INSERT INTO rooms(owner_id,name,model" + extraColumns + ") VALUES (" + ownerId + ",'" + unique("room") + "','model_a'" + extraValues + ")");
    }

    public static int createRoom(int ownerId) {
        return createRoom(ownerId, "", "");
    }

    /** An item definition of a behaviour class, loaded as :reloaditemdefs does. */
    public static int definition(String sprite, String flags, String cls, String classdata) {
        int id = sql("INSERT INTO itemdefinitions(sprite,sprite_id,height,flags,class,classdata) VALUES ('" + sprite + "',4000,1,'" + flags + "','" + cls + "','"
                + classdata + "')");
        // Without the reload the running server would not know the new definition id.
        ItemManager.getInstance().reloadDefinitions();
        return id;
    }

    /** An item in the user's inventory. */
    public static int item(int definition, int ownerId, String state, String data) {
        return sql("INSERT INTO items(definition_id,owner_id,state,data) VALUES (" + definition + "," + ownerId + ",'" + state + "','" + data + "')");
    }

    /**
     * Unloads the room as the pulse loop does with an idle one, on the pulse
     * thread after one of its pulses (not in the middle of one): changed items are saved.
     */
    public static void unloadRoom(int roomId) throws InterruptedException {
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
        CountDownLatch unloaded = new CountDownLatch(1);
        // Runs on the pulse thread at the end of each pulse. The latch count makes only the first
        // end of this room's pulse unload it.
        EventListener unload = (subject, args) -> {
            if (subject == room && unloaded.getCount() > 0) {
                RoomManager.getInstance().getAllRoomInstances().remove(room);
                room.unload();
                unloaded.countDown();
            }
            return true;
        };
        RoomInstance.onPulseEnd.addListener(unload);
        try {
            // Fails if no pulse of this room ends within GameClient.TIMEOUT. The listener is
            // removed either way.
            assertTrue(unloaded.await(GameClient.TIMEOUT, TimeUnit.MILLISECONDS), "room " + roomId + " was not unloaded");
        } finally {
            RoomInstance.onPulseEnd.removeListener(unload);
        }
    }

    /** Sets a module's config row (read when modules load); returns the old value. */
    public static String moduleConfig(String module, String key, String value) {
        String where = " WHERE module='" + module + "' AND `key`='" + key + "'";
        // old is null when there is no such row, and then the UPDATE changes nothing.
        String old = db().queryStr("SELECT value FROM system_moduleconfig" + where);
        sql("UPDATE system_moduleconfig SET value='" + value + "'" + where);
        return old;
    }

    /** Sends a remote command as the website does; returns once the server has handled it. */
    public static void remote(String command, String... args) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", remotePort)) {
            OutputStream out = socket.getOutputStream();
            // Command "c" with args "a" and "b" is sent as c, D, a, D, b, where D is the
            // delimiter. With no args, a trailing delimiter is still sent.
            out.write((command + RemoteCommandHandler.ARG_DELIMITER + String.join(RemoteCommandHandler.ARG_DELIMITER, args)).getBytes(StandardCharsets.UTF_8));
            // Closing the output marks the end of the command. Reading to end of stream then waits
            // for the server to close the socket, which shows the command was handled.
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            while (in.read() != -1) {
            }
        }
    }

    /** Waits until the query gives the expected value (writes reach the database through a queue). */
    public static void awaitValue(String expected, String query) throws InterruptedException {
        String value = null;
        // 50 tries 100 ms apart give about five seconds before failing with the last value read.
        for (int tries = 0; tries < 50; tries++) {
            value = db().queryStr(query);
            // A null expected value matches a query that finds no row.
            if (expected == null ? value == null : expected.equals(value))
                return;
            Thread.sleep(100);
        }
        assertEquals(expected, value, query);
    }
}

/*
 * Checks room navigation on the shared test server. Each test writes rows straight into the
 * database, tells RoomNavigator to reload or refresh when it reads those rows, then logs in a
 * client, sends numbered messages and checks the numbered replies. The server writes to the
 * database in the background, so checks on what it saved go through TestServer.awaitValue, which
 * polls. Names come from TestServer.unique so rows left by earlier runs don't clash with new ones.
 */
package org.obrarix.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class NavigatorTest {
    /**
     * One server serves every test in the class, so it is started once before them.
     */
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Returns the id TestServer.sql gives back for the insert, which the tests use as the category
     * id. An empty right puts no limit on the category, while "fuse_rooms_staff" is refused to a
     * default user in the settings test below.
     */
    static int createCategory(String requiredRight) {
        return TestServer.sql("INSERT INTO navigator_categories(name,required_right) VALUES ('" + TestServer.unique("cat") + "','" + requiredRight + "')");
    }

    @Test
    void categoriesAndFrontpageComeFromTheDatabase() throws Exception {
        String name = TestServer.unique("cat");
        int catId = TestServer.sql("INSERT INTO navigator_categories(name) VALUES ('" + name + "')");
        TestServer.sql("INSERT INTO navigator_frontpage(name,type,inner_id) VALUES ('" + name + "banner','category'," + catId + ")");
        // Without this reload the navigator would not see the category and frontpage rows inserted
        // just above.
        RoomNavigator.getInstance().reload();
        GameClient client = TestServer.createUser("default").login();
        client.send(151);
        // The list ends each entry with the \2 character, so matching name plus \2 can't be fooled
        // by a longer name that only starts with this one.
        assertTrue(client.expect(221).text().contains(name + "\2"));
        client.send(380);
        assertTrue(client.expect(450).text().contains(name + "banner\2"));
    }

    @Test
    void createdRoomIsAnOwnRoomAndCanBeEntered() throws Exception {
        TestUser user = TestServer.createUser("default");
        GameClient client = user.login();
        String name = TestServer.unique("room");
        client.send(29, name, "model_a");
        // The creation reply carries the new room id first and then the room name, which are read
        // in that order.
        GameClient.Reply created = client.expect(59);
        int roomId = created.readInt();
        assertEquals(name, created.readStr());
        client.send(434);
        // An own-room entry has the room name and then the owner name, each ending in \2.
        assertTrue(client.expect(451).text().contains(name + "\2" + user.name + "\2"));
        client.enterRoom(roomId, "");
        // The occupant count is written in the background, so this polls until the single entrant
        // shows up.
        TestServer.awaitValue("1", "SELECT users_now FROM rooms WHERE id=" + roomId);
        client.send(29, "other", "no_such_model");
        assertEquals("Invalid room model.", client.expect(161).readStr());
    }

    @Test
    void roomInfoListsAndSearchesFindTheRoom() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int catId = createCategory("");
        String name = TestServer.unique("listed");
        String tag = TestServer.unique("tag");
        int roomId = TestServer.createRoom(owner.id);
        int high = (int) (System.currentTimeMillis() / 1000);      // above the rooms of earlier runs
        TestServer.sql("UPDATE rooms SET name='" + name + "',category_id=" + catId + ",tags='" + tag + "',rating=" + high + ",users_now=" + high + " WHERE id=" + roomId);
        // reload makes the new category known, and refresh rebuilds the listings with the updated
        // room row.
        RoomNavigator.getInstance().reload();
        RoomNavigator.getInstance().refresh();
        GameClient client = owner.login();
        client.send(385, roomId, false);
        assertTrue(client.expect(454).text().contains(name));
        // Each row is a message id followed by its arguments. All five requests must list the
        // room, and the message "c" plus the id shows which one failed.
        for (Object[] request : new Object[][] { { 430, "-1" }, { 430, "" + catId }, { 431 }, { 437, name }, { 438, tag } }) {
            // copyOfRange drops the id, so only the arguments go on as varargs.
            client.send((Integer) request[0], Arrays.copyOfRange(request, 1, request.length));
            assertTrue(client.expect(451).text().contains(name + "\2"), "c" + request[0]);
        }
    }

    @Test
    void fixedReplies() throws Exception {
        GameClient client = TestServer.createUser("default").login();
        client.send(382);
        assertEquals(0, client.expect(452).readInt());
        client.send(387);
        GameClient.Reply canCreate = client.expect(512);
        assertFalse(canCreate.readBool());
        assertEquals(-1, canCreate.readInt());
        client.send(155);
        assertEquals("Not implemented in this build of ObraRix.", client.expect(161).readStr());
    }

    @Test
    void settingsAndIconAreSavedAndShown() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int catId = createCategory("");
        int staffCatId = createCategory("fuse_rooms_staff");
        RoomNavigator.getInstance().reload();
        int roomId = TestServer.createRoom(owner.id);
        GameClient client = owner.login().enterRoom(roomId, "");
        GameClient guest = TestServer.createUser("default").login().enterRoom(roomId, "");
        // Arguments in order: room id, name, description, state 2, password, max users 15,
        // category, a tag count of 2 followed by both tags, then four flags. The column check
        // below shows 'A' saving 1 and 'B' saving 0.
        client.send(401, roomId, "New name", "New text", 2, "secret", 15, catId, 2, "one", "two", 'A', 'B', 'A', 'B');
        assertEquals(roomId, client.expect(467).readInt());
        // Everyone in the room is told about the change, not only the owner.
        assertEquals(roomId, guest.expect(456).readInt());
        // CONCAT_WS joins the columns with | so a single awaited string checks them all. Tags are
        // stored joined by commas, so "one" and "two" come back as "one,two".
        String columns = "SELECT CONCAT_WS('|',name,description,state,password,users_max,category_id,tags,allow_pets,allow_pets_eat,allow_walkthrough,hide_walls,icon) FROM rooms WHERE id=" + roomId;
        TestServer.awaitValue("New name|New text|2|secret|15|" + catId + "|one,two|1|0|1|0|HHH", columns);
        // The read-back order differs from the save: category comes before max users.
        client.send(400);
        GameClient.Reply data = client.expect(465);
        assertEquals(roomId, data.readInt());
        assertEquals("New name", data.readStr());
        assertEquals("New text", data.readStr());
        assertEquals(2, data.readInt());
        assertEquals(catId, data.readInt());
        assertEquals(15, data.readInt());

        // The icon reply 457 carries the room id and true, and it is followed by a 467 like the
        // one a settings save gives.
        client.send(386, 0, 1, 2, 1, 3, 4);
        GameClient.Reply icon = client.expect(457);
        assertEquals(roomId, icon.readInt());
        assertTrue(icon.readBool());
        client.expect(467);
        TestServer.awaitValue("New name|New text|2|secret|15|" + catId + "|one,two|1|0|1|0|IJIKPA", columns);
        // a category the owner lacks the right for is refused, the rest (and the icon) saved
        client.send(401, roomId, "New name", "New text", 2, "secret", 15, staffCatId, 0, 'A', 'B', 'A', 'B');
        // The tag count of 0 also clears the stored tags, hence the empty field between the two |
        // characters below.
        assertEquals("You are not allowed to use this room category. Category has not been changed.", client.expect(161).readStr());
        TestServer.awaitValue("New name|New text|2|secret|15|" + catId + "||1|0|1|0|IJIKPA", columns);
    }

    @Test
    void onlyTheOwnerDeletesARoom() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        GameClient stranger = TestServer.createUser("default").login();
        // The refused delete sends back nothing to wait for, so the test sleeps and then checks
        // that the row is still there.
        stranger.send(23, roomId);
        Thread.sleep(1500);                                         // past a flush of the write queue
        assertEquals(1, TestServer.db().queryInt("SELECT COUNT(*) FROM rooms WHERE id=" + roomId));
        owner.login().send(23, roomId);
        TestServer.awaitValue("0", "SELECT COUNT(*) FROM rooms WHERE id=" + roomId);
    }

    @Test
    void homeRoomIsThereAfterLoggingInAgain() throws Exception {
        TestUser user = TestServer.createUser("default");
        int roomId = TestServer.createRoom(user.id);
        GameClient client = user.login();
        client.send(384, TestServer.createRoom(TestServer.createUser().id));   // not an own room: no reply
        client.send(384, roomId);
        assertEquals(roomId, client.expect(455).readInt());
        // The home room is awaited in the database after the socket closes, and logging in again
        // must read it back from there.
        client.close();
        TestServer.awaitValue("" + roomId, "SELECT homeroom_id FROM users WHERE id=" + user.id);
        client = user.login();
        // After the new login, 233 returns the home room id stored by the earlier session.
        client.send(233);
        assertEquals(roomId, client.expect(455).readInt());
    }
}

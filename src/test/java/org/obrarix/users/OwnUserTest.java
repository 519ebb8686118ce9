/*
 * Checks what a logged-in user sees and changes about themselves: profile, balance, look, motto,
 * inventory and the achievements alert. Each client is opened with try-with-resources so it closes
 * at the end of its test. The expected profile values and the credits of 100 come from the
 * "default" user TestServer creates.
 */
package org.obrarix.users;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.items.ItemManager;

class OwnUserTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void profileShowsTheUser() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            client.send(7);
            GameClient.Reply profile = client.expect(5);
            // The profile sends the user id as a string, then the name, figure, gender and motto.
            assertEquals(Integer.toString(user.id), profile.readStr());
            assertEquals(user.name, profile.readStr());
            assertEquals("hd-180-1.ch-210-66.lg-270-82.sh-290-80", profile.readStr());
            assertEquals("M", profile.readStr());
            assertEquals("hello", profile.readStr());
        }
    }

    @Test
    void balanceSendsCreditsAndPixels() throws Exception {
        TestUser user = TestServer.createUser("default");
        TestServer.sql("UPDATE users SET pixels=7 WHERE id=" + user.id);
        try (GameClient client = user.login()) {
            client.send(8);
            // Credits arrive as a decimal string in one reply, and pixels as an int in a second
            // reply.
            assertEquals("100.0", client.expect(6).readStr());
            assertEquals(7, client.expect(438).readInt());
        }
    }

    @Test
    void lookIsSavedAndShownToTheRoom() throws Exception {
        TestUser user = TestServer.createUser("default");
        TestUser other = TestServer.createUser("default");
        int roomId = TestServer.createRoom(user.id);
        try (GameClient client = user.login(); GameClient watcher = other.login()) {
            client.enterRoom(roomId, "");
            watcher.enterRoom(roomId, "");
            // Gender comes before the figure in the request. The reply order differs: the user's
            // own 266 has -1 and the figure, while the watcher's 266 has an id, which is skipped,
            // then the figure and the gender.
            client.send(44, "F", "hd-600-1.ch-630-62");
            GameClient.Reply own = client.expect(266);
            assertEquals(-1, own.readInt());
            assertEquals("hd-600-1.ch-630-62", own.readStr());
            GameClient.Reply seen = watcher.expect(266);
            seen.readInt();
            assertEquals("hd-600-1.ch-630-62", seen.readStr());
            assertEquals("F", seen.readStr());
            TestServer.awaitValue("hd-600-1.ch-630-62 F", "SELECT CONCAT(figure,' ',gender) FROM users WHERE id=" + user.id);
        }
    }

    @Test
    void mottoIsSaved() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            client.send(484, "new motto");
            GameClient.Reply reply = client.expect(484);
            assertEquals(-1, reply.readInt());
            assertEquals("new motto", reply.readStr());
            TestServer.awaitValue("new motto", "SELECT motto FROM users WHERE id=" + user.id);
        }
    }

    @Test
    void inventoryListsTheOwnItemsOutsideRooms() throws Exception {
        TestUser user = TestServer.createUser("default");
        int def = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags) VALUES ('box',4242,'S')");
        ItemManager.getInstance().reloadDefinitions();
        int itemId = TestServer.item(def, user.id, "", "");
        // This second item lies in room 99999, so it must not be listed, and the count below stays
        // at 1.
        TestServer.sql("INSERT INTO items(definition_id,owner_id,room_id) VALUES (" + def + "," + user.id + ",99999)");
        try (GameClient client = user.login()) {
            client.send(404);
            GameClient.Reply inventory = client.expect(140);
            // After the flag and two skipped ints, the single entry gives the item id, the flag
            // again, the item id again and the sprite id 4242.
            assertEquals("S", inventory.readStr());
            inventory.readInt();
            inventory.readInt();
            assertEquals(1, inventory.readInt());
            assertEquals(itemId, inventory.readInt());
            assertEquals("S", inventory.readStr());
            assertEquals(itemId, inventory.readInt());
            assertEquals(4242, inventory.readInt());
        }
    }

    @Test
    void achievementsGiveTheFixedReply() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(370);
            assertEquals("Achievements have been disabled.", client.expect(161).readStr());
        }
    }
}

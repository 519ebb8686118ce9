/*
 * Checks favourite rooms. Message 458 lists them at login, 19 adds one and 20 removes one, each
 * confirmed by 459, and 435 returns them in a 451 room list. Favourites stay in user_favoriterooms
 * across logins, and a favourite whose room has been deleted is left out of the list and its
 * count.
 */
package calmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class FavoritesTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void favouritesAreAddedListedRemovedAndKeptAcrossLogins() throws Exception {
        TestUser user = TestServer.createUser();
        int roomId = TestServer.createRoom(user.id), publicRoomId = TestServer.createRoom(0);
        try (GameClient client = user.login()) {
            // The 458 list starts with an int the test expects to be 30, followed by the number of
            // favourites, 0 for a new user.
            Reply list = client.expect(458);
            assertEquals(30, list.readInt());
            assertEquals(0, list.readInt());
            client.send(19, roomId);
            Reply added = client.expect(459);
            assertEquals(roomId, added.readInt());
            assertTrue(added.readBool());
            // Adding the same room a second time, or a room created with owner id 0, draws message
            // 33 with -9001 instead of 459.
            client.send(19, roomId);
            assertEquals(-9001, client.expect(33).readInt());
            client.send(19, publicRoomId);
            assertEquals(-9001, client.expect(33).readInt());
            client.send(435);
            Reply rooms = client.expect(451);
            // In the 451 reply an int is skipped, the next must be 6, a string is skipped, then
            // come the count 1 and the id of the single favourite.
            rooms.readInt();
            assertEquals(6, rooms.readInt());
            rooms.readStr();
            assertEquals(1, rooms.readInt());
            assertEquals(roomId, rooms.readInt());
        }
        // The row is checked after logout, so the favourite is known to be stored and not only
        // held in the session.
        TestServer.awaitValue("1", "SELECT COUNT(*) FROM user_favoriterooms WHERE user_id=" + user.id);
        try (GameClient client = user.login()) {
            Reply list = client.expect(458);
            list.readInt();
            assertEquals(1, list.readInt());
            assertEquals(roomId, list.readInt());
            client.send(20, roomId);
            Reply removed = client.expect(459);
            assertEquals(roomId, removed.readInt());
            assertFalse(removed.readBool());
        }
        TestServer.awaitValue("0", "SELECT COUNT(*) FROM user_favoriterooms WHERE user_id=" + user.id);

        // a favourite room that its owner deletes is neither listed nor counted
        TestUser other = TestServer.createUser();
        int deletedId = TestServer.createRoom(other.id);
        // Both rooms are added as favourites before the owner deletes one with message 23, so the
        // list must shrink from two to one, with the count reading 1.
        try (GameClient client = user.login(); GameClient owner = other.login()) {
            client.send(19, deletedId);
            client.expect(459);
            client.send(19, roomId);
            client.expect(459);
            owner.send(23, deletedId);
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM rooms WHERE id=" + deletedId);
            client.send(435);
            Reply rooms = client.expect(451);
            rooms.readInt();
            rooms.readInt();
            rooms.readStr();
            assertEquals(1, rooms.readInt());
            assertEquals(roomId, rooms.readInt());
        }
    }
}

/*
 * Enters the first room, the second room and the first room again. Each visit is logged in
 * user_roomvisits, and its exit is set on leaving. Recent rooms (436 answered by 451) list the two
 * rooms once each, despite three visits.
 */
package zenvanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RoomVisitTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void visitsAreLoggedAndRecentRoomsListedOnce() throws Exception {
        TestUser user = TestServer.createUser("default");
        int first = TestServer.createRoom(user.id);
        int second = TestServer.createRoom(user.id);
        try (GameClient client = user.login().enterRoom(first, "").enterRoom(second, "").enterRoom(first, "")) {
            // Each row shows the room id with '+' once exit is set and '-' while it is null, in id
            // order; only the visit still open shows '-'.
            TestServer.awaitValue(first + "+," + second + "+," + first + "-", "SELECT GROUP_CONCAT(room_id, IF(`exit` IS NULL, '-', '+') ORDER BY id) FROM user_roomvisits WHERE user_id=" + user.id);
            client.send(436);
            Reply recent = client.expect(451);
            assertEquals(0, recent.readInt());
            assertEquals(7, recent.readInt());
            recent.readStr();
            // Two rooms for three visits shows that the repeat visit to the first room is merged.
            // The first entry's name and owner name are then checked against the database and the
            // user.
            assertEquals(2, recent.readInt());
            int listed = recent.readInt();
            recent.readBool();
            assertEquals(TestServer.db().queryStr("SELECT name FROM rooms WHERE id=" + listed), recent.readStr());
            assertEquals(user.name, recent.readStr());
            assertTrue(listed == first || listed == second);
        }
    }
}

/*
 * Places a one-way door at 3,5 with the user standing at 2,5, then uses it. The door should open
 * (state 1), the user should end at 4,5, and the door should close again (state 0). A second use
 * from behind sends the user round to the front without opening the door.
 */
package sytalor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class OneWayDoorTest {

    @Test
    void oneWayDoorLetsAUserThroughFromItsFrontOnly() throws Exception {
        TestServer.start();
        int door = TestServer.definition("one_way_door", "S", "OneWayDoor", "");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int doorId = TestServer.item(door, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(doorId, "3 5 6").walk(2, 5); // its front; behind it is 4,5
            client.send(232, doorId);
            assertTrue(client.expect(88).text().endsWith("\2" + "1\2"));
            assertTrue(client.statusAt(4, 5, GameClient.TIMEOUT), "not let through");
            assertTrue(client.expect(88).text().endsWith("\2" + "0\2"));

            // from behind the door stays shut: the user walks round to its front
            client.send(232, doorId);
            assertTrue(client.statusAt(2, 5, GameClient.TIMEOUT));
            // No state update within 500 ms shows the door stayed shut while the user walked
            // round.
            client.expectNone(88, 500);
        }
    }
}

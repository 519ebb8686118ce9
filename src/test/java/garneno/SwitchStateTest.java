/*
 * Tests that a switchable item with 3 states changes its state only for a user with rights in the
 * room. Each change is broadcast to the others in the room, and the final state is saved when the
 * room unloads.
 */
package garneno;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class SwitchStateTest {

    @Test
    void switchCyclesItsStatesForUsersWithRights() throws Exception {
        TestServer.start();
        int lamp = TestServer.definition("lamp", "S", "SwitchState", "3");
        TestUser owner = TestServer.createUser("default"), visitor = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        // The lamp starts in state 1.
        int lampId = TestServer.item(lamp, owner.id, "1", "");
        try (GameClient ownerClient = owner.login(); GameClient visitorClient = visitor.login()) {
            ownerClient.enterRoom(roomId, "").place(lampId, "2 2 0");
            visitorClient.enterRoom(roomId, "");
            visitorClient.send(392, lampId, 0);
            // The visitor has no rights, so its use triggers no 88 update for the owner.
            ownerClient.expectNone(88, 500);
            // With 3 states the lamp goes 1 to 2, then wraps from 2 to 0.
            for (String state : new String[] { "2", "0" }) {
                ownerClient.send(392, lampId, 0);
                // Each 88 update the visitor receives ends with the new state between \2
                // separators.
                assertTrue(visitorClient.expect(88).text().endsWith("\2" + state + "\2"), state);
            }
            TestServer.unloadRoom(roomId);
            // Unloading the room stores the last state, 0, in the items table.
            TestServer.awaitValue("0", "SELECT state FROM items WHERE id=" + lampId);
        }
    }
}

/*
 * Checks a Gate item placed open (state "1"). Clicking it while the avatar stands on its tile
 * changes nothing, and clicking it from 5,5 closes it. After that, walking onto 3,5 fails, and
 * unloading the room leaves state "0" in the items table.
 */
package lanrodor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class GateTest {

    @Test
    void gateClosesOnlyWhenNobodyStandsInItAndThenBlocksWalking() throws Exception {
        TestServer.start();
        int gate = TestServer.definition("gate", "S", "Gate", "2");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int gateId = TestServer.item(gate, owner.id, "1", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(gateId, "3 5 0").walk(3, 5);
            client.send(392, gateId, 0);
            // No s88 within half a second means the click was ignored while the tile was occupied.
            client.expectNone(88, 500);
            client.walk(5, 5);
            client.send(392, gateId, 0);
            // The item update ends with the new state "0", followed by the \2 separator.
            assertTrue(client.expect(88).text().endsWith("\2" + "0\2"));
            client.send(75, 3, 5);
            assertFalse(client.statusAt(3, 5, 1500), "walked into the closed gate");
            // After the room is unloaded, the row is polled until its stored state reads "0".
            TestServer.unloadRoom(roomId);
            TestServer.awaitValue("0", "SELECT state FROM items WHERE id=" + gateId);
        }
    }
}

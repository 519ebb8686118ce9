/*
 * Places a freeze controller and a red freeze gate in a room, sets and starts the controller's
 * countdown, then walks onto the gate and checks the team effect. The countdown is read from state
 * updates 88, and the effect from replies 485.
 */
package symelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class FreezeTest {

    @Test
    void freezeControllerCountsDownAndAFreezeGateSetsTheTeamEffect() throws Exception {
        TestServer.start();
        int controller = TestServer.definition("es_counter", "S", "FreezeController", ""), gate = TestServer.definition("es_gate_r", "S", "FreezeGate", "r");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int controllerId = TestServer.item(controller, owner.id, "0", ""), gateId = TestServer.item(gate, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(controllerId, "2 2 0").place(gateId, "3 5 0");
            client.send(392, controllerId, 2);
            // After message 392 with 2, the state ends with "30" between \2 separators.
            assertTrue(client.expect(88).text().endsWith("\2" + "30\2"));
            client.send(392, controllerId, 1);
            // The predicate reads two strings in turn: a non-empty first one and then the count
            // left, so 29 and then 28 must arrive in that order.
            for (String left : new String[] { "29", "28" })
                client.expect(88, state -> state.readStr().length() > 0 && state.readStr().equals(left));

            client.send(75, 3, 5);
            client.expect(485, effect -> effect.readInt() >= 0 && effect.readInt() == 40);
            assertTrue(client.statusAt(3, 5, GameClient.TIMEOUT));
            Reply last = null, next;
            // Drains every 485 until none arrives for 600 ms; if any came, the last one must still
            // carry 40.
            while ((next = client.poll(485, 600)) != null)
                last = next;
            if (last != null) {
                last.readInt();
                assertEquals(40, last.readInt(), "the team effect was taken off");
            }
        }
    }
}

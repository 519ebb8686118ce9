/*
 * Places a TriggerEffect tile whose definition carries "7". Stepping on it sends an s485 setting
 * effect 7, and standing still sends no further s485. Stepping off sends one setting effect 0.
 */
package norterio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class TriggerEffectTest {

    @Test
    void effectTileSetsTheEffectWhileAUserStandsOnIt() throws Exception {
        TestServer.start();
        int tile = TestServer.definition("ice_tile", "S", "TriggerEffect", "7");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int tileId = TestServer.item(tile, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(tileId, "3 5 0");
            client.send(75, 3, 5);
            // The predicate skips other s485 messages; the first int is read only to reach the
            // effect id.
            client.expect(485, effect -> effect.readInt() >= 0 && effect.readInt() == 7);
            assertTrue(client.statusAt(3, 5, GameClient.TIMEOUT));
            // No repeat while the avatar stays on the tile.
            client.expectNone(485, 600);
            client.walk(5, 5);
            client.expect(485, effect -> effect.readInt() >= 0 && effect.readInt() == 0);
        }
    }
}

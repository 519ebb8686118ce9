/*
 * Places a VendingMachine item whose definition carries "5" and clicks it twice. The first click
 * only sends the avatar to a tile beside the machine. The second click, made while standing there,
 * yields an s482 whose second int is 5.
 */
package jalvefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class VendingMachineTest {

    @Test
    void vendingMachineHandsTheUserInFrontOfItADrink() throws Exception {
        TestServer.start();
        int machine = TestServer.definition("fridge", "S", "VendingMachine", "5");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int machineId = TestServer.item(machine, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(machineId, "3 5 6");
            client.send(392, machineId, 0);
            // With the machine at 3,5 and rotation 6, the tile the avatar is sent to is 2,5.
            assertTrue(client.statusAt(2, 5, GameClient.TIMEOUT), "did not walk to the front");
            client.send(392, machineId, 0);
            Reply drink = client.expect(482);
            // The first int is skipped, and only the second is checked against the definition's 5.
            drink.readInt();
            assertEquals(5, drink.readInt());
        }
    }
}

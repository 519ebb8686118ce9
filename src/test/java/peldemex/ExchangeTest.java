/*
 * Checks that using exchange furniture placed in its owner's room adds its value to the owner's
 * credits and removes the item. It starts the shared server itself because it has no @BeforeAll.
 * The gold bar definition carries 25, and a default user starts with 100 credits (as OwnUserTest
 * shows), so the balance goes from 100 to 125. The reply order and the database state are both
 * checked.
 */
package peldemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class ExchangeTest {

    @Test
    void exchangeFurnitureTurnsIntoCreditsForTheRoomOwner() throws Exception {
        TestServer.start();
        int goldBar = TestServer.definition("CF_25_goldbar", "S", "Exchange", "25");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int barId = TestServer.item(goldBar, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(barId, "2 2 0");
            client.send(183, barId);
            // The balance reply comes before the removal reply 94, which carries the bar id as a
            // string.
            assertEquals("125.0", client.expect(6).readStr());
            assertEquals(Integer.toString(barId), client.expect(94).readStr());
            TestServer.awaitValue("125", "SELECT credits FROM users WHERE id=" + owner.id);
            // Both checks poll, because the credits and the deletion are written in the
            // background.
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM items WHERE id=" + barId);
        }
    }
}

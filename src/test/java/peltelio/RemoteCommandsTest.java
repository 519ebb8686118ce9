/*
 * Checks commands sent to the server's remote port through TestServer.remote, each carrying a
 * command name and string arguments. Every test watches an online client: it checks what the
 * server pushes, such as an alert, a balance, or a signal after which a new inventory request
 * lists a new item. It also checks the action log entry that a servcast writes.
 */
package peltelio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.items.ItemManager;

class RemoteCommandsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void servcastNotifiesEveryOnlineUserAndIsLogged() throws Exception {
        TestUser issuer = TestServer.createUser("default");
        try (GameClient client = TestServer.createUser("default").login()) {
            // The first argument is the issuing user id, which the action log row below is found
            // by.
            TestServer.remote("SERVCAST", Integer.toString(issuer.id), "Party in the lobby", "http://hotel.example/party");
            GameClient.Reply notif = client.expect(161);
            assertEquals("Party in the lobby", notif.readStr());
            assertEquals("http://hotel.example/party", notif.readStr());
            TestServer.awaitValue("Party in the lobby", "SELECT message FROM system_actionlog WHERE action='servcast' AND issuer_id=" + issuer.id);
        }
    }

    @Test
    void userBalanceResendsWhatTheDatabaseHolds() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            // The row is changed after login, so the values pushed back must come from the
            // database and not from the session.
            TestServer.sql("UPDATE users SET credits=321,pixels=45 WHERE id=" + user.id);
            TestServer.remote("USERBALANCE", Integer.toString(user.id));
            assertEquals("321.0", client.expect(6).readStr());
            assertEquals(45, client.expect(438).readInt());
        }
    }

    @Test
    void inventoryReloadsTheUsersItems() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            int defId = TestServer.sql("INSERT INTO itemdefinitions(sprite,flags) VALUES ('inventory_test','S')");
            ItemManager.getInstance().reloadDefinitions();
            int itemId = TestServer.item(defId, user.id, "", "");
            TestServer.remote("INVENTORY", Integer.toString(user.id));
            // 101 comes after the reload, and only then is the inventory requested so that it
            // lists the new item.
            client.expect(101);
            client.send(404);
            GameClient.Reply inventory = client.expect(140);
            assertEquals("S", inventory.readStr());
            inventory.readInt();
            inventory.readInt();
            assertEquals(1, inventory.readInt());
            assertEquals(itemId, inventory.readInt());
        }
    }
}

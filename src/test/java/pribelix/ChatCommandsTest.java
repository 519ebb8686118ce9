/*
 * Drives the chat commands end to end on the shared test server: each test logs a user with chosen
 * rights into a new room, sends a colon-prefixed line as a 52 request, and checks which reply ids
 * come back and what text they carry. The about, stats and help output arrives in 810 replies,
 * while servcast and the reload commands answer in 161 replies. A user without the needed right
 * gets the line back as an ordinary 24 chat reply instead. The reload test also queries the
 * server's singletons directly, so it relies on the server running in the same process as the
 * test.
 */
package pribelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.access.AccessControl;
import org.obrarix.catalog.Catalog;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.RoomManager;

class ChatCommandsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Logs the user in and enters a newly created room owned by that user, passing an empty string
     * as enterRoom's second argument; the returned client is the one later chat is sent on.
     */
    static GameClient inRoom(TestUser user) throws Exception {
        return user.login().enterRoom(TestServer.createRoom(user.id), "");
    }

    /**
     * Waits for the next 810 reply, skips its leading int and returns the string after it, which
     * is where the command output sits.
     */
    static String systemNotif(GameClient client) throws Exception {
        GameClient.Reply reply = client.expect(810);
        reply.readInt();
        return reply.readStr();
    }

    @Test
    void aboutStatsAndHelpAnswerInTheSystemWindow() throws Exception {
        try (GameClient client = inRoom(TestServer.createUser("default"))) {
            client.send(52, ":about");
            String about = systemNotif(client);
            assertTrue(about.startsWith("ObraRix 1.0.0\r"), about);
            // Each module appears on its own line ending in a carriage return, and the prineno
            // entry must report that no MOTD is set, which holds only while none is configured.
            assertTrue(about.contains("* pribelix\r") && about.contains("* prineno (no MOTD set)\r"), about);
            client.send(52, ":stats");
            String stats = systemNotif(client);
            assertTrue(stats.contains("Server uptime is") && stats.contains("room instance(s) loaded"), stats);
            client.send(52, ":help");
            String help = systemNotif(client);
            assertTrue(help.contains(":about\t\tShows info") && help.contains(":stats") && help.contains(":help"), help);
            // This user holds only the default right, and help must not list :reloadmodules, which
            // the reload test runs under reload_server.
            assertFalse(help.contains(":reloadmodules"), help);
            // None of the three commands may also be echoed as normal chat; a 24 reply during the
            // 300 wait would fail the test.
            client.expectNone(24, 300);
        }
    }

    @Test
    void servcastReachesEveryOnlineUser() throws Exception {
        try (GameClient sender = inRoom(TestServer.createUser("default", "servcast"));
                GameClient other = TestServer.createUser("default").login()) {
            sender.send(52, ":servcast");
            // A bare :servcast has no message, so the sender gets the usage text back and nothing
            // is broadcast.
            assertEquals("Chatcommand recognized, but your syntax was invalid. Action not processed. Below follows the correct syntax:\r\r:servcast [message]\r\rPlease try again.", sender.expect(161).readStr());
            sender.send(52, ":servcast The hotel closes soon");
            // The other client never entered a room and still receives the text, so the broadcast
            // is not limited to the sender's room.
            assertEquals("The hotel closes soon", other.expect(161).readStr());
        }
    }

    @Test
    void reloadCommandsReloadWhatChangedAndSayHowMany() throws Exception {
        try (GameClient client = inRoom(TestServer.createUser("default", "reload_server"))) {
            // Each step inserts a row straight into the database first, so the count in the reply
            // and the lookup afterwards only pass if the reload really re-read that table.
            int roleId = TestServer.sql("INSERT INTO roles(name,level) VALUES ('" + TestServer.unique("role") + "',1)");
            client.send(52, ":reloadroles");
            assertEquals("Reloaded " + TestServer.db().queryInt("SELECT COUNT(*) FROM roles") + " user roles.", client.expect(161).readStr());
            assertNotNull(AccessControl.getInstance().getUserRole(roleId));

            int defId = TestServer.sql("INSERT INTO itemdefinitions(sprite,flags) VALUES ('reload_test','S')");
            client.send(52, ":reloaditemdefs");
            assertEquals("Reloaded " + TestServer.db().queryInt("SELECT COUNT(*) FROM itemdefinitions") + " item definitions.", client.expect(161).readStr());
            assertNotNull(ItemManager.getInstance().getDefinition(defId));

            int productId = TestServer.sql("INSERT INTO catalog_products(code,definition_id) VALUES ('reload_test'," + defId + ")");
            client.send(52, ":reloadcatalog");
            // The page count is not known to the test, so only the product count is matched
            // exactly, against what Catalog holds after the reload.
            assertTrue(client.expect(161).readStr().matches("Reloaded \\d+ pages and " + Catalog.getInstance().getAllProducts().size() + " products\\."));
            assertNotNull(Catalog.getInstance().getProduct(productId));

            String model = TestServer.unique("model");
            // The new model copies model_a's heightmap, giving a valid row under a unique name.
            TestServer.sql("INSERT INTO room_models(name,heightmap) SELECT '" + model + "',heightmap FROM room_models WHERE name='model_a'");
            client.send(52, ":reloadmodels");
            assertEquals("Reloaded " + TestServer.db().queryInt("SELECT COUNT(*) FROM room_models") + " room models.", client.expect(161).readStr());
            assertNotNull(RoomManager.getInstance().getModel(model));

            // The expected count is the number of entries in the modules directory under the
            // working directory, and the reload must put a different object into prineno.prineno,
            // so identity is compared, not equality.
            Object before = prineno.prineno.get();
            client.send(52, ":reloadmodules");
            assertEquals("Reloaded " + new File("modules").list().length + " modules.", client.expect(161).readStr());
            assertNotSame(before, prineno.prineno.get());
        }
    }

    @Test
    void aCommandWithoutItsRightIsChattedNormally() throws Exception {
        try (GameClient client = inRoom(TestServer.createUser())) {
            // Every command used by the other tests is tried by a user created without any right.
            for (String command : new String[] { ":about", ":stats", ":help", ":servcast hi", ":reloadmodules", ":reloadroles",
                    ":reloaditemdefs", ":reloadcatalog", ":reloadmodels" }) {
                client.send(52, command);
                // Without the right, the line comes back as a 24 chat reply whose string after the
                // leading int is the command exactly as typed.
                GameClient.Reply chat = client.expect(24);
                chat.readInt();
                assertEquals(command, chat.readStr());
            }
            // With a wait of zero these checks only look at replies already received while the
            // loop ran.
            client.expectNone(161, 0);
            client.expectNone(810, 0);
        }
    }
}

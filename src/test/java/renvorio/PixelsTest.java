/*
 * Sets the renvorio module's add value to 5, reloads the modules so it takes effect, and checks
 * that the online user gets a 438 reply with 5 in both ints and ends with 5 pixels stored. The
 * finally block restores the previous value and reloads again so other tests see the old setting.
 */
package renvorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.ObraRix;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class PixelsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void onlineUsersAreGivenPixelsAtEachPulse() throws Exception {
        TestUser user = TestServer.createUser("default");
        String add = TestServer.moduleConfig("renvorio", "add", "5");
        try (GameClient client = user.login()) {
            ObraRix.getInstance().getModMgr().reloadModules();
            GameClient.Reply added = client.expect(438);
            assertEquals(5, added.readInt());
            assertEquals(5, added.readInt());
            TestServer.awaitValue("5", "SELECT pixels FROM users WHERE id=" + user.id);
        } finally {
            TestServer.moduleConfig("renvorio", "add", add);
            ObraRix.getInstance().getModMgr().reloadModules();
        }
    }
}

/*
 * Tests that the evlavel module gives credits to online users on each pulse, capped at a
 * configured maximum. The module config is changed for the test, and the modules are reloaded both
 * to apply it and, in finally, after restoring the old values.
 */
package evlavel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.ObraRix;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class CreditsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void onlineUsersAreGivenCreditsUpToTheMaxAtEachPulse() throws Exception {
        TestUser user = TestServer.createUser("default");
        // The values moduleConfig returns are kept so finally can write them back.
        String add = TestServer.moduleConfig("evlavel", "add", "7"), max = TestServer.moduleConfig("evlavel", "max", "104");
        try (GameClient client = user.login()) {
            ObraRix.getInstance().getModMgr().reloadModules();
            // From the starting 100, adding 7 would give 107; the cap stops the balance at 104.0.
            assertEquals("104.0", client.expect(6).readStr());
            TestServer.awaitValue("104", "SELECT credits FROM users WHERE id=" + user.id);
            // No further balance update arrives within a second, so a user already at the cap gets
            // nothing more.
            client.expectNone(6, 1000);
        } finally {
            TestServer.moduleConfig("evlavel", "add", add);
            TestServer.moduleConfig("evlavel", "max", max);
            ObraRix.getInstance().getModMgr().reloadModules();
        }
    }
}

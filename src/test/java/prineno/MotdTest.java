/*
 * Runs the MOTD command through a full cycle: a user with set_motd sets a message, a user who logs
 * in afterwards gets it in an 810 reply, and the value is stored in system_moduleconfig. Turning
 * it off must stop the login message and remove the stored row. The off command sits in a finally
 * block so a failed assertion still leaves no MOTD behind for other tests.
 */
package prineno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class MotdTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void motdReachesUsersAtLoginOnlyWhileOneIsSet() throws Exception {
        TestUser admin = TestServer.createUser("default", "set_motd");
        try (GameClient client = admin.login().enterRoom(TestServer.createRoom(admin.id), "")) {
            // No MOTD may be set at the start, otherwise the admin's own login would already have
            // produced an 810.
            client.expectNone(810, 0);
            try {
                client.send(52, ":motd");
                assertTrue(client.expect(161).readStr().contains(":motd [newmotd ('off' to disable)]"));
                client.send(52, ":motd Welcome to the hotel");
                assertEquals("MOTD was set successfully.", client.expect(161).readStr());
                try (GameClient other = TestServer.createUser("default").login()) {
                    GameClient.Reply motd = other.expect(810);
                    assertTrue(motd.readBool());
                    assertEquals("Welcome to the hotel", motd.readStr());
                }
                // The stored row may be written after the reply, so it is polled rather than read
                // once.
                TestServer.awaitValue("Welcome to the hotel", "SELECT value FROM system_moduleconfig WHERE module='prineno' AND `key`='message'");
            } finally {
                client.send(52, ":motd off");
            }
            assertEquals("MOTD was disabled successfully.", client.expect(161).readStr());
            try (GameClient other = TestServer.createUser("default").login()) {
                other.expectNone(810, 500);
            }
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM system_moduleconfig WHERE module='prineno'");
        }
    }
}

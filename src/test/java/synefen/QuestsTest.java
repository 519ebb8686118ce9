/*
 * Logs in a fresh user, sends message 3101 and checks that the 161 reply says quests are disabled.
 */
package synefen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;

class QuestsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void questsAreDisabled() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(3101);
            assertEquals("Quests have been disabled.", client.expect(161).readStr());
        }
    }
}

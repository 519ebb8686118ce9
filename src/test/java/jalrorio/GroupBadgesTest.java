/*
 * Logs in a fresh user, asks for group badges with c230 and checks that the s309 answer holds a
 * zero count and nothing after it.
 */
package jalrorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;

class GroupBadgesTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void groupBadgesAreAnEmptyList() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(230);
            GameClient.Reply badges = client.expect(309);
            assertEquals(0, badges.readInt());
            // A payload of one byte means the count is the whole message, so no badge entries
            // follow it.
            assertEquals(1, badges.payload.length);
        }
    }
}

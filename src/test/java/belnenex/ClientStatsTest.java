/*
 * Checks that client actions are logged to standard output. The test captures System.out, sends
 * message 421, then message 482 carrying a navigator, search, open and lobby action, and looks for
 * the matching debug line.
 */
package belnenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;

class ClientStatsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void clientStatsAreTakenAndClientActionsLogged() throws Exception {
        // The real System.out is restored in finally, so a failing expectation cannot leave later
        // output going into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(421, 3);
            client.send(482, "navigator", "search", "open", "lobby");
            // Waiting for the reply to 7 means the earlier messages have been handled before the
            // captured text is read.
            client.send(7);
            client.expect(5);
        } finally {
            System.setOut(out);
        }
        // The whole log is passed as the failure message, so a mismatch shows everything that was
        // printed.
        assertTrue(log.toString().contains("][#debug] navigator:search->open(\"lobby\")"), log.toString());
    }
}

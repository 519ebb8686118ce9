/*
 * Checks that pings end silent sessions. Reloading modules makes a module pulse, and each pulse
 * sends message 50 to every client. A client that did not answer the first ping is closed at the
 * next pulse, while a client that answered stays connected.
 */
package brivanor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.ObraRix;
import org.obrarix.TestServer;

class PingTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void aSessionWithoutPongByTheNextPingIsEnded() throws Exception {
        try (GameClient silent = TestServer.createUser("default").login();
                GameClient answering = TestServer.createUser("default").login()) {
            // This client now ignores message 50, so the server never gets its answer.
            silent.answerPings = false;
            // A module pulses as soon as it loads, then every 60 s
            ObraRix.getInstance().getModMgr().reloadModules();
            silent.expect(50);
            answering.expect(50);
            // The 7/5 round trip confirms the answering session is still being served after the
            // first ping.
            answering.send(7);
            answering.expect(5);
            ObraRix.getInstance().getModMgr().reloadModules();
            assertTrue(silent.awaitClosed());
            answering.expect(50);
            answering.send(7);
            answering.expect(5);
        }
    }
}

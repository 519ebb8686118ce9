/*
 * Stops the shared server through the remote SHUTDOWN command. It checks the warning alert, the
 * action log entry, that the client is disconnected no sooner than the two-second delay passed,
 * and that both the remote and the game port then refuse connections. The @Order on the class puts
 * it after the other classes, since those classes use the server this test stops.
 */
package peltelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.Socket;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;

/** Stops the server all tests share, so it runs after every other test class. */
@Order(Integer.MAX_VALUE)
class ShutdownTest {
    @Test
    void shutdownWarnsEveryoneThenStopsTheServerAfterItsDelay() throws Exception {
        TestServer.start();
        TestServer.TestUser issuer = TestServer.createUser("default");
        try (GameClient client = TestServer.createUser("default").login()) {
            long sent = System.currentTimeMillis();
            // The "2" is the delay in seconds, which the check of at least 2000 ms below confirms.
            TestServer.remote("SHUTDOWN", Integer.toString(issuer.id), "2", "Maintenance");
            assertEquals("Server is shutting down!\r\rMaintenance\r\rYou will be disconnected soon....", client.expect(161).readStr());
            TestServer.awaitValue("Maintenance", "SELECT message FROM system_actionlog WHERE action='shutdown' AND issuer_id=" + issuer.id);
            assertTrue(client.awaitClosed());
            assertTrue(System.currentTimeMillis() - sent >= 2000);
            // The listeners close while stop() goes on: retry until refused
            for (int port : new int[] { TestServer.remotePort, TestServer.gamePort }) {
                // The sleep runs after each attempt, giving up to 50 tries over about five
                // seconds. The assertion holds once a connection is refused.
                assertThrows(ConnectException.class, () -> {
                    for (int tries = 0; tries < 50; tries++, Thread.sleep(100))
                        new Socket("127.0.0.1", port).close();
                });
            }
        }
    }
}

/*
 * Logs in a fresh user, sends message 113 and checks that the 161 reply reports it as not
 * implemented.
 */
package velveria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;

class InfobusTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void theInfobusIsNotImplemented() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(113);
            assertEquals("Not implemented in this build of ObraRix.", client.expect(161).readStr());
        }
    }
}

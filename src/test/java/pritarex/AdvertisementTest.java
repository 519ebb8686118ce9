/*
 * Logs in, sends 182 without arguments and requires the raw text of the 258 reply to be exactly
 * two characters of code 2, which the test name reads as two empty strings.
 */
package pritarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;

class AdvertisementTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void theAdvertisementIsTwoEmptyStrings() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(182);
            GameClient.Reply ad = client.expect(258);
            assertEquals("\2\2", ad.text());
        }
    }
}

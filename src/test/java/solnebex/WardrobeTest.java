/*
 * Saves wardrobe slots with 376 and lists them with 375, checking that a second save to slot 1
 * replaces the first and that the gender letter comes back as M or F.
 */
package solnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class WardrobeTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void slotsAreSavedReplacedAndListed() throws Exception {
        TestUser user = TestServer.createUser();
        try (GameClient client = user.login()) {
            client.send(376, 1, "hd-180-1", "M");
            client.send(376, 1, "hd-600-1", "f");
            // The unknown letter x comes back as M, and the lowercase f from slot 1 as F.
            client.send(376, 2, "hd-180-2", "x");
            // The list is requested only once the last save has reached the database.
            TestServer.awaitValue("hd-180-2", "SELECT figure FROM user_wardrobe WHERE user_id=" + user.id + " AND slot=2");
            client.send(375);
            Reply wardrobe = client.expect(267);
            assertTrue(wardrobe.readBool());
            // Two slots follow, each as slot number, figure and gender, with slot 1 holding the
            // replacing figure.
            assertEquals(2, wardrobe.readInt());
            assertEquals(1, wardrobe.readInt());
            assertEquals("hd-600-1", wardrobe.readStr());
            assertEquals("F", wardrobe.readStr());
            assertEquals(2, wardrobe.readInt());
            assertEquals("hd-180-2", wardrobe.readStr());
            assertEquals("M", wardrobe.readStr());
        }
    }
}

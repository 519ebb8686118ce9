/*
 * A room starts with a rating of 4, and reply 345 carries the rating to each user inside. A guest
 * who has not yet voted gets -1 instead, so -1 marks a user who may still vote. Votes are sent
 * with 261, and a vote is remembered until the guest logs out.
 */
package telrivio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RatingTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void aGuestRatesARoomOncePerLoginAndTheRoomSeesIt() throws Exception {
        TestUser owner = TestServer.createUser(), guest = TestServer.createUser();
        int roomId = TestServer.createRoom(owner.id, ",rating", ",4");
        try (GameClient ownerClient = owner.login().enterRoomKeepingReplies(roomId, "")) {
            assertEquals(4, ownerClient.expect(345).readInt());
            try (GameClient guestClient = guest.login().enterRoomKeepingReplies(roomId, "")) {
                // The owner got the real rating 4, while the guest gets -1 until voting; after the
                // +1 vote both see 5.
                assertEquals(-1, guestClient.expect(345).readInt());
                guestClient.send(261, 1);
                assertEquals(5, ownerClient.expect(345).readInt());
                assertEquals(5, guestClient.expect(345).readInt());
                guestClient.send(261, -1);
                ownerClient.send(261, -1);
                // Neither the guest's second vote nor the owner's vote produces a 345, and the
                // stored rating stays 5.
                ownerClient.expectNone(345, 500);
                TestServer.awaitValue("5", "SELECT rating FROM rooms WHERE id=" + roomId);
                // Leaving with 53 and re-entering on the same login gives 5 rather than -1, so the
                // vote is still known.
                guestClient.send(53);
                guestClient.enterRoomKeepingReplies(roomId, "");
                assertEquals(5, guestClient.expect(345).readInt());
            }
            // A new login shows -1 again, and the -1 vote is counted this time: 5 drops to 4.
            try (GameClient guestClient = guest.login().enterRoomKeepingReplies(roomId, "")) {
                assertEquals(-1, guestClient.expect(345).readInt());
                guestClient.send(261, -1);
                assertEquals(4, ownerClient.expect(345).readInt());
            }
            TestServer.awaitValue("4", "SELECT rating FROM rooms WHERE id=" + roomId);
        }
    }
}

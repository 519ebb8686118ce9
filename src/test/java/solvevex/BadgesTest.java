/*
 * Checks, against a running test server, that badges inserted straight into the database are
 * listed to their owner, that wearing one is broadcast to the room and sent again on request, and
 * that the worn slot is stored and comes back on the next login. Reply 229 holds the owned list
 * followed by the equipped list, so owned must read it before equipped. Both helpers consume the
 * reply as they go.
 */
package solvevex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class BadgesTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /** The equipped badges at the end of an s229 or s228 message, as "slot:badge ...". */
    private static String equipped(Reply reply) {
        StringBuilder equipped = new StringBuilder();
        for (int n = reply.readInt(); n > 0; n--)
            equipped.append(reply.readInt()).append(':').append(reply.readStr()).append(' ');
        return equipped.toString().trim();
    }

    private static String owned(Reply reply) {
        StringBuilder owned = new StringBuilder();
        for (int n = reply.readInt(); n > 0; n--)
            owned.append(reply.readBool() ? "+" : "").append(reply.readStr()).append(' ');
        return owned.toString().trim();
    }

    @Test
    void badgesAreListedWornSeenByTheRoomAndKeptAfterLogout() throws Exception {
        TestUser wearer = TestServer.createUser(), viewer = TestServer.createUser();
        TestServer.sql("INSERT INTO user_badges(user_id,badge) VALUES (" + wearer.id + ",'ADM'),(" + wearer.id + ",'ACH1')");
        int roomId = TestServer.createRoom(viewer.id);
        try (GameClient client = wearer.login().enterRoom(roomId, ""); GameClient other = viewer.login().enterRoom(roomId, "")) {
            client.send(157);
            Reply badges = client.expect(229);
            // Two badges were inserted, so the split list has two entries, and nothing is worn
            // yet.
            assertEquals(2, owned(badges).split(" ").length);
            assertEquals("", equipped(badges));

            // Asks for ADM in slot 2 and an unowned badge in slot 3; only "2:ADM" comes back, so
            // the unowned one is dropped.
            client.send(158, 2, "ADM", 3, "NOTOWNED");
            Reply worn = other.expect(228);
            assertEquals(wearer.id, worn.readInt());
            assertEquals("2:ADM", equipped(worn));
            // Asking for the wearer's badges by user id gets the same 228 layout as the broadcast
            // above.
            other.send(159, wearer.id);
            worn = other.expect(228);
            assertEquals(wearer.id, worn.readInt());
            assertEquals("2:ADM", equipped(worn));
        }
        // The slot is written in the background, so the test waits for the database row before
        // logging in again.
        TestServer.awaitValue("2", "SELECT slot FROM user_badges WHERE user_id=" + wearer.id + " AND badge='ADM'");
        try (GameClient client = wearer.login()) {
            client.send(157);
            Reply badges = client.expect(229);
            // The TreeSet sorts the names so list order does not matter; "+ADM" sorts before
            // "ACH1" because '+' is below 'A'.
            assertEquals("+ADM ACH1", String.join(" ", new TreeSet<String>(Arrays.asList(owned(badges).split(" ")))));
            assertEquals("2:ADM", equipped(badges));
        }
    }
}

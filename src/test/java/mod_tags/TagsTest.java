/*
 * Shows that a user's tags, as another user in the same room sees them through c263, come from a
 * cached copy. A tag inserted straight into user_tags stays hidden until the remote command TAGS
 * with the user's id reloads them.
 */
package mod_tags;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class TagsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Requests a user's tags and joins them with spaces in the order received. The reply echoes
     * the user id, then a count and that many strings.
     */
    private static String tags(GameClient client, int userId) throws Exception {
        client.send(263, userId);
        Reply reply = client.expect(350);
        assertEquals(userId, reply.readInt());
        StringBuilder tags = new StringBuilder();
        for (int n = reply.readInt(); n > 0; n--)
            tags.append(reply.readStr()).append(' ');
        return tags.toString().trim();
    }

    @Test
    void tagsAreShownInTheRoomAndReloadedByTheRemoteCommand() throws Exception {
        TestUser owner = TestServer.createUser(), tagged = TestServer.createUser();
        TestServer.sql("INSERT INTO user_tags(user_id,tag) VALUES (" + tagged.id + ",'music')");
        int roomId = TestServer.createRoom(owner.id);
        try (GameClient ownerClient = owner.login().enterRoom(roomId, ""); GameClient taggedClient = tagged.login().enterRoom(roomId, "")) {
            assertEquals("music", tags(ownerClient, tagged.id));
            TestServer.sql("INSERT INTO user_tags(user_id,tag) VALUES (" + tagged.id + ",'games')");
            // The new row is not shown yet.
            assertEquals("music", tags(ownerClient, tagged.id));
            TestServer.remote("TAGS", Integer.toString(tagged.id));
            // After the reload both tags appear, with "games" first.
            assertEquals("games music", tags(ownerClient, tagged.id));
        }
    }
}

/*
 * A post-it is put on a wall with 3254 and a wall position, read with 83 (reply 48: the id, then
 * the colour and text), written with 84 and deleted with 85. The owner may replace or empty the
 * text, while a visitor is limited to adding to it. A colour outside what the client can send ends
 * the sender's session.
 */
package welrifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class PostItTest {

    static String read(GameClient client, int postItId) throws Exception {
        client.send(83, postItId);
        Reply reply = client.expect(48);
        assertEquals(Integer.toString(postItId), reply.readStr());
        return reply.readStr();
    }

    @Test
    void postItIsPlacedReadWrittenAndDeletedByTheOwner() throws Exception {
        TestServer.start();
        int postIt = TestServer.definition("post_it", "I", "PostIt", "");
        TestUser owner = TestServer.createUser("default"), visitor = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        // The state "FFFF33" is the note's colour, so a fresh note reads as "FFFF33 " with empty
        // text.
        int postItId = TestServer.item(postIt, owner.id, "FFFF33", ""), otherId = TestServer.item(postIt, owner.id, "FFFF33", "");
        try (GameClient ownerClient = owner.login(); GameClient visitorClient = visitor.login()) {
            ownerClient.enterRoom(roomId, "");
            ownerClient.send(3254, postItId, ":w=2,3 l=10,20 r");
            ownerClient.expect(83);
            // Waits until the placement is stored in the database before the visitor enters the
            // room.
            TestServer.awaitValue(Integer.toString(roomId), "SELECT room_id FROM items WHERE id=" + postItId);
            visitorClient.enterRoom(roomId, "");
            assertEquals("FFFF33 ", read(visitorClient, postItId));

            // without rights a user may only add to the text
            visitorClient.send(84, postItId, "9CCEFF hello");
            ownerClient.expect(85);
            // "bye" does not add to "hello", so the visitor's write is ignored and the owner gets
            // no 85.
            visitorClient.send(84, postItId, "9CCEFF bye");
            ownerClient.expectNone(85, 500);
            ownerClient.send(84, postItId, "FF9CFF bye");
            ownerClient.expect(85);
            assertEquals("FF9CFF bye", read(visitorClient, postItId));
            // a colour alone empties the note
            ownerClient.send(84, postItId, "9CCEFF");
            ownerClient.expect(85);
            assertEquals("9CCEFF ", read(visitorClient, postItId));

            // The visitor's delete is ignored; the owner's delete sends 84 with the id and removes
            // the row.
            visitorClient.send(85, postItId);
            ownerClient.expectNone(84, 500);
            ownerClient.send(85, postItId);
            assertEquals(Integer.toString(postItId), ownerClient.expect(84).readStr());
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM items WHERE id=" + postItId);

            // a colour the client cannot send ends the session, as the handler does
            ownerClient.send(3254, otherId, ":w=2,3 l=10,20 r");
            ownerClient.expect(83);
            visitorClient.send(84, otherId, "123456 hi");
            assertTrue(visitorClient.awaitClosed());
        }
    }
}

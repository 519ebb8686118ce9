/*
 * Drives room events through two clients in one room. The owner starts (c346), edits (c348) and
 * stops (c347) an event, and the guest receives each change as an s370; the list request c439 for
 * "4" shows it. assertCanCreate turns the s367 answer into an error code, with 0 meaning creation
 * is allowed. The second test shows that an owner runs only one event and that it ends when he
 * logs out.
 */
package melbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RoomEventTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /** Reads an s370 up to the event name ("-1" when there is no event). */
    static String event(Reply reply, int ownerId, int roomId) {
        // An owner field of "-1" marks an s370 without an event, and the rest of that message is
        // left unread.
        String owner = reply.readStr();
        if (owner.equals("-1"))
            return owner;
        assertEquals(Integer.toString(ownerId), owner);
        // The field between the owner and the room id is skipped unchecked.
        reply.readStr();
        assertEquals(Integer.toString(roomId), reply.readStr());
        // Returns, for example, "3:Party" for an event started with 3 and "Party".
        return reply.readInt() + ":" + reply.readStr();
    }

    /**
     * Checks that the s367 boolean is true exactly when the expected error code is 0.
     */
    static void assertCanCreate(GameClient client, int error) throws Exception {
        client.send(345);
        Reply reply = client.expect(367);
        assertEquals(error == 0, reply.readBool());
        assertEquals(error, reply.readInt());
    }

    @Test
    void eventIsStartedEditedListedShownOnEntryAndStopped() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser guest = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        try (GameClient ownerClient = owner.login().enterRoom(roomId, ""); GameClient guestClient = guest.login().enterRoom(roomId, "")) {
            // The guest does not own the room and gets code 2.
            assertCanCreate(guestClient, 2);
            assertCanCreate(ownerClient, 0);
            // Dropping the guest's earlier messages makes the next s370 the one caused by the
            // start.
            guestClient.clear();
            ownerClient.send(346, 3, "Party", "come in", 1, "dance");
            assertEquals("3:Party", event(guestClient.expect(370), owner.id, roomId));
            // With an event already running in the room, the owner now gets code 5.
            assertCanCreate(ownerClient, 5);
            // c348 edits the running event, and the guest sees the new number and name.
            ownerClient.send(348, 4, "Big party", "come in", 0);
            assertEquals("4:Big party", event(guestClient.expect(370), owner.id, roomId));

            ownerClient.send(439, "4");
            Reply list = ownerClient.expect(451);
            // The list answer begins with the requested 4, then two skipped fields, then the
            // number of events (here one). Each event gives the room id, a skipped boolean, the
            // name and the owner's name.
            assertEquals(4, list.readInt());
            list.readInt();
            list.readStr();
            assertEquals(1, list.readInt());
            assertEquals(roomId, list.readInt());
            list.readBool();
            assertEquals("Big party", list.readStr());
            assertEquals(owner.name, list.readStr());

            // This entry keeps its messages, so the s370 sent on entering can be read.
            guestClient.enterRoomKeepingReplies(roomId, "");
            assertEquals("4:Big party", event(guestClient.expect(370), owner.id, roomId));
            // Both clients send c347; the guest then gets an s370 with owner "-1".
            guestClient.send(347);
            ownerClient.send(347);
            assertEquals("-1", event(guestClient.expect(370), owner.id, roomId));
            ownerClient.send(439, "4");
            list = ownerClient.expect(451);
            list.readInt();
            list.readInt();
            list.readStr();
            // No events are listed for 4 any more.
            assertEquals(0, list.readInt());
        }
    }

    @Test
    void ownerHasOneEventWhichEndsWhenHeLogsOut() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser guest = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int otherRoomId = TestServer.createRoom(owner.id);
        try (GameClient guestClient = guest.login().enterRoom(roomId, "")) {
            // Not in the try-with-resources, because the test closes it itself to log the owner
            // out.
            GameClient ownerClient = owner.login().enterRoom(roomId, "");
            guestClient.clear();
            ownerClient.send(346, 1, "Quiz", "", 0);
            assertEquals("1:Quiz", event(guestClient.expect(370), owner.id, roomId));
            // The owner moves to another of his rooms, while the event stays in the first.
            ownerClient.enterRoom(otherRoomId, "");
            // Code 6 while his event runs in another room: one event per owner.
            assertCanCreate(ownerClient, 6);
            // Closing the socket logs the owner out, and the guest in the first room gets an s370
            // with no event.
            ownerClient.close();
            assertEquals("-1", event(guestClient.expect(370), owner.id, roomId));
        }
    }
}

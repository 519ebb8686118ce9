package selviza;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class MessengerTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Logs in, then sends 12 and waits for its reply before the test goes on.
     */
    private static GameClient online(TestUser user) throws Exception {
        GameClient client = user.login();
        client.send(12);
        client.expect(12);
        return client;
    }

    private static void friends(TestUser a, TestUser b) {
        // Inserts an accepted friendship directly, before either user logs in.
        TestServer.sql("INSERT INTO user_imbuddies(user_id,user2_id,accepted) VALUES (" + a.id + "," + b.id + ",1)");
    }

    /**
     * Counts the rows between the two users in either direction.
     */
    private static String pairs(TestUser a, TestUser b) {
        return "SELECT COUNT(*) FROM user_imbuddies WHERE user_id IN (" + a.id + "," + b.id + ") AND user2_id IN (" + a.id + "," + b.id + ")";
    }

    /** Reads an s13 update of one buddy: its id and whether it is online; -id for a removal. */
    private static int[] update(GameClient client) throws Exception {
        // A 13 reply must hold exactly one entry. A -1 marks a removal and is followed by the id;
        // otherwise the id is followed by a string, a flag and the online flag.
        Reply reply = client.expect(13);
        reply.readInt();
        assertEquals(1, reply.readInt());
        if (reply.readInt() == -1)
            return new int[] { -reply.readInt(), 0 };
        int id = reply.readInt();
        reply.readStr();
        reply.readBool();
        return new int[] { id, reply.readBool() ? 1 : 0 };
    }

    @Test
    void requestAcceptedStaysAFriendshipWhenTheOthersAreDeclined() throws Exception {
        TestUser a = TestServer.createUser(), b = TestServer.createUser(), c = TestServer.createUser();
        try (GameClient ca = online(a); GameClient cb = online(b); GameClient cc = online(c)) {
            ca.send(39, b.name);
            Reply request = cb.expect(132);
            assertEquals(a.id, request.readInt());
            assertEquals(a.name, request.readStr());
            cb.send(37, 1, a.id);
            // Accepting sends each side an update naming the other.
            assertEquals(b.id, update(ca)[0]);
            assertEquals(a.id, update(cb)[0]);
            TestServer.awaitValue("1", "SELECT accepted FROM user_imbuddies WHERE user_id=" + a.id + " AND user2_id=" + b.id);

            cc.send(39, b.name);
            cb.expect(132);
            // c's pending request exists as a row before it is declined.
            TestServer.awaitValue("1", pairs(b, c));
            // Declines the remaining requests while leaving the accepted a–b row in place.
            cb.send(38, 1);
            // The 12 round trip is awaited so that the decline has been handled before the rows
            // are counted.
            cb.send(12);
            cb.expect(12);
            TestServer.db().execute("UPDATE users SET motto='flushed' WHERE id=" + c.id);
            TestServer.awaitValue("flushed", "SELECT motto FROM users WHERE id=" + c.id);
            assertEquals(0, TestServer.db().queryInt(pairs(b, c)));
            assertEquals(1, TestServer.db().queryInt(pairs(a, b)));
        }
    }

    @Test
    void requestDeclinedOrBlocked() throws Exception {
        TestUser a = TestServer.createUser(), b = TestServer.createUser();
        try (GameClient ca = online(a); GameClient cb = online(b)) {
            ca.send(39, b.name);
            cb.expect(132);
            TestServer.awaitValue("1", pairs(a, b));
            // Declines only the request from a.
            cb.send(38, 0, 1, a.id);
            TestServer.awaitValue("0", pairs(a, b));

            // With requests blocked, a gets error 3 for message 39, and b receives nothing.
            TestServer.sql("UPDATE users SET im_blockrequests=1 WHERE id=" + b.id);
            ca.send(39, b.name);
            Reply error = ca.expect(260);
            assertEquals(39, error.readInt());
            assertEquals(3, error.readInt());
            cb.expectNone(132, 300);
        }
    }

    @Test
    void removedFriendLeavesBothLists() throws Exception {
        TestUser a = TestServer.createUser(), b = TestServer.createUser();
        friends(a, b);
        try (GameClient ca = online(a); GameClient cb = online(b)) {
            // a's login already reports b; that update is consumed first.
            ca.expect(13);
            // Removing sends both sides a removal, read as the negated id.
            ca.send(40, 1, b.id);
            assertEquals(-b.id, update(ca)[0]);
            assertEquals(-a.id, update(cb)[0]);
            TestServer.awaitValue("0", pairs(a, b));
        }
    }

    @Test
    void statusMessagesAndInvitesBetweenFriends() throws Exception {
        TestUser a = TestServer.createUser(), b = TestServer.createUser(), c = TestServer.createUser();
        friends(a, b);
        try (GameClient ca = online(a)) {
            GameClient cb = online(b);
            assertArrayEquals(new int[] { b.id, 1 }, update(ca));
            ca.send(33, b.id, "hello");
            Reply message = cb.expect(134);
            assertEquals(a.id, message.readInt());
            assertEquals("hello", message.readStr());
            ca.send(34, 1, b.id, "come over");
            Reply invite = cb.expect(135);
            assertEquals(a.id, invite.readInt());
            assertEquals("come over", invite.readStr());

            // c is not a friend: error 6 carrying c's id.
            ca.send(33, c.id, "hello");
            Reply error = ca.expect(261);
            assertEquals(6, error.readInt());
            assertEquals(c.id, error.readInt());

            cb.close();
            // Closing b's client sends a an offline update, after which messages to b give error
            // 5.
            assertArrayEquals(new int[] { b.id, 0 }, update(ca));
            ca.send(33, b.id, "hello");
            error = ca.expect(261);
            assertEquals(5, error.readInt());
        }
    }

    /**
     * Reads a 451 room list, checks its type and that it holds exactly one room, and returns that
     * room's id.
     */
    private static int roomList(GameClient client, int type) throws Exception {
        Reply rooms = client.expect(451);
        rooms.readInt();
        assertEquals(type, rooms.readInt());
        rooms.readStr();
        assertEquals(1, rooms.readInt());
        return rooms.readInt();
    }

    @Test
    void searchFriendsRoomsAndFollow() throws Exception {
        TestUser a = TestServer.createUser(), b = TestServer.createUser(), c = TestServer.createUser();
        friends(a, b);
        int roomId = TestServer.createRoom(b.id);
        try (GameClient ca = online(a); GameClient cb = online(b)) {
            ca.send(41, b.name);
            Reply search = ca.expect(435);
            assertEquals(1, search.readInt());
            assertEquals(b.id, search.readInt());
            ca.send(41, c.name);
            search = ca.expect(435);
            assertEquals(0, search.readInt());
            // A user who is not a friend is listed after an empty friends section.
            assertEquals(1, search.readInt());
            assertEquals(c.id, search.readInt());

            ca.send(432);
            assertEquals(roomId, roomList(ca, 3));
            cb.enterRoom(roomId, "");
            ca.send(433);
            // The same room, this time as list type 4 after b has entered it.
            assertEquals(roomId, roomList(ca, 4));
            ca.send(262, b.id);
            Reply follow = ca.expect(286);
            // Following b gives the room id of b's room, then 69.
            assertFalse(follow.readBool());
            assertEquals(roomId, follow.readInt());
            ca.expect(69);

            ca.send(490);
            assertTrue(ca.expect(831).text().equals("H"));
        }
    }
}

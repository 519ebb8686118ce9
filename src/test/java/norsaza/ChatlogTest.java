/*
 * A user talks (c52) and shouts (c55) in his room and opens a moderation ticket with c453. Once
 * the chatlog rows reach the database, a moderator asks for the log by user (c455), by room (c456)
 * and by ticket (c457). Each answer ends in the same list of lines, newest first. assertLines
 * reads that list, checking the count and each line's user and text.
 */
package norsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class ChatlogTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /** Reads the chatlog lines of a reply (hour, minute, user id, username, text), newest first. */
    static void assertLines(Reply reply, TestUser user, String... texts) {
        assertEquals(texts.length, reply.readInt());
        for (String text : texts) {
            // Hour and minute are read past, not checked.
            reply.readInt();
            reply.readInt();
            assertEquals(user.id, reply.readInt());
            assertEquals(user.name, reply.readStr());
            assertEquals(text, reply.readStr());
        }
    }

    @Test
    void talkAndShoutAreLoggedAndReadBackForTheUserTheRoomAndTheTicket() throws Exception {
        TestUser mod = TestServer.createUser("fuse_mod");
        TestUser user = TestServer.createUser("default");
        int roomId = TestServer.createRoom(user.id);
        try (GameClient modClient = mod.login(); GameClient client = user.login().enterRoom(roomId, "")) {
            client.send(52, "hello room");
            client.send(55, "HELLO ROOM");
            // The ticket is acknowledged with s321, and its id is then taken as the user's highest
            // ticket id.
            client.send(453, "help", 0, 7, 0);
            client.expect(321);
            int ticketId = TestServer.db().queryInt("SELECT MAX(id) FROM moderation_tickets WHERE user_id=" + user.id);
            // the chatlog is written every 10 seconds
            for (int tries = 0; tries < 60 && TestServer.db().queryInt("SELECT COUNT(*) FROM chatlog WHERE user_id=" + user.id) < 2; tries++)
                Thread.sleep(250);
            // The two lines are stored in the order they were said.
            assertEquals("hello room,HELLO ROOM", TestServer.db().queryStr("SELECT GROUP_CONCAT(text ORDER BY id) FROM chatlog WHERE room_id=" + roomId + " AND user_id=" + user.id));
            // lines said within one second keep the order they were said in
            String said = TestServer.db().queryStr("SELECT MAX(timestamp) FROM chatlog WHERE user_id=" + user.id);
            // With both timestamps equal, the answers below must still put "HELLO ROOM" first.
            TestServer.sql("UPDATE chatlog SET timestamp='" + said + "' WHERE user_id=" + user.id);

            TestServer.awaitValue("1", "SELECT COUNT(*) FROM user_roomvisits WHERE user_id=" + user.id); // written through the queue
            modClient.send(455, user.id);
            // The user log names the user, then a count of one room. That room gives a skipped
            // boolean, the room id, a skipped string and its lines.
            Reply userLog = modClient.expect(536);
            assertEquals(user.id, userLog.readInt());
            assertEquals(user.name, userLog.readStr());
            assertEquals(1, userLog.readInt());
            userLog.readBool();
            assertEquals(roomId, userLog.readInt());
            userLog.readStr();
            assertLines(userLog, user, "HELLO ROOM", "hello room");

            // The room log gives a skipped boolean, the room id and a skipped string before the
            // lines.
            modClient.send(456, 0, roomId);
            Reply roomLog = modClient.expect(535);
            roomLog.readBool();
            assertEquals(roomId, roomLog.readInt());
            roomLog.readStr();
            assertLines(roomLog, user, "HELLO ROOM", "hello room");

            // The ticket log echoes the ticket id and the reporting user, then a skipped int and
            // boolean before the room.
            modClient.send(457, ticketId);
            Reply ticketLog = modClient.expect(534);
            assertEquals(ticketId, ticketLog.readInt());
            assertEquals(user.id, ticketLog.readInt());
            ticketLog.readInt();
            ticketLog.readBool();
            assertEquals(roomId, ticketLog.readInt());
            ticketLog.readStr();
            assertLines(ticketLog, user, "HELLO ROOM", "hello room");
        }
    }
}

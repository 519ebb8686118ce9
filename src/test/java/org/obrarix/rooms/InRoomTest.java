/*
 * Adds a walled room model, then checks events in fresh rooms, usually with one client acting and
 * another watching. It checks that walking, looks, waves, dances, respect, typing, chat, commands
 * and whispers reach the users they should. Status updates (34) are read from the watcher.
 */
package org.obrarix.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

class InRoomTest {
    // door at 0,0; a wall at 1..3,1 to walk round; the last column is cut off by the wall at x 5
    static final String WALLS = "00000x0\r0xxx0x0\r00000x0";

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        // INSERT IGNORE keeps an existing row of this name, so start can run against a database
        // that already has it.
        TestServer.sql("INSERT IGNORE INTO room_models(name,heightmap,door_x,door_y) VALUES ('rooms_test_walls','" + WALLS + "',0,0)");
        RoomManager.getInstance().reloadModels();
    }

    @Test
    void walkGoesRoundTheWallTileByTileAndNotToAnUnreachableTile() throws Exception {
        int roomId = TestServer.createRoom(TestServer.createUser().id);
        TestServer.sql("UPDATE rooms SET model='rooms_test_walls' WHERE id=" + roomId);
        // The watcher enters first, so it receives the mover's status updates.
        GameClient watcher = TestServer.createUser("default").login().enterRoom(roomId, "");
        GameClient client = TestServer.createUser("default").login().enterRoom(roomId, "");
        client.send(75, 2, 2);
        // Each "mv x,y" in a status update is one step. From the door at 0,0 round the wall, the
        // path is 0,1, 0,2, 1,2, 2,2.
        Pattern move = Pattern.compile("mv (\\d+,\\d+)");
        List<String> steps = new ArrayList<String>();
        while (!steps.contains("2,2")) {
            Matcher matcher = move.matcher(watcher.expect(34).text());
            if (matcher.find())
                steps.add(matcher.group(1));
        }
        assertEquals(List.of("0,1", "0,2", "1,2", "2,2"), steps);

        // Tile 6,0 lies beyond the wall column at x 5. The loop polls for up to 1500 ms per update
        // and ends when none comes, asserting that none holds a move.
        client.send(75, 6, 0);
        for (GameClient.Reply status; (status = watcher.poll(34, 1500)) != null;)
            assertFalse(status.text().contains("mv"), status.text());
    }

    @Test
    void lookWaveDanceRespectAndTypingReachTheOthers() throws Exception {
        int roomId = TestServer.createRoom(TestServer.createUser().id);
        TestUser other = TestServer.createUser("default");
        GameClient watcher = other.login().enterRoom(roomId, "");
        TestUser user = TestServer.createUser("default");
        // One respect point lets the user give respect once. The reply then shows a count of 1 for
        // the receiver.
        TestServer.sql("UPDATE users SET respect_points=1 WHERE id=" + user.id);
        GameClient client = user.login().enterRoom(roomId, "");   // avatar 1, at the door 0,5 facing 2
        client.send(79, 0, 0);
        GameClient.Reply look = watcher.expect(34);
        assertEquals(1, look.readInt());
        assertEquals(1, look.readInt());
        assertEquals(0, look.readInt());
        assertEquals(5, look.readInt());
        look.readStr();
        // The last two fields are the 0,0 that the look message sent.
        assertEquals(0, look.readInt());
        assertEquals(0, look.readInt());
        client.send(94);
        assertEquals(1, watcher.expect(481).readInt());
        client.send(93, 2);
        GameClient.Reply dance = watcher.expect(480);
        assertEquals(1, dance.readInt());
        assertEquals(2, dance.readInt());
        client.send(371, other.id);
        GameClient.Reply respect = watcher.expect(440);
        assertEquals(other.id, respect.readInt());
        assertEquals(1, respect.readInt());
        for (int type : new int[] { 317, 318 }) {
            client.send(type);
            GameClient.Reply typing = watcher.expect(361);
            assertEquals(1, typing.readInt());
            // Message 317 gives true and 318 gives false.
            assertEquals(type == 317, typing.readBool());
        }
    }

    @Test
    void chatReachesTheOthersAndCommandsRunForThoseWithTheRight() throws Exception {
        int roomId = TestServer.createRoom(TestServer.createUser().id);
        GameClient watcher = TestServer.createUser("default").login().enterRoom(roomId, "");
        TestUser user = TestServer.createUser("fuse_login");                     // lacks "default", the right of :about
        GameClient client = user.login().enterRoom(roomId, "");
        GameClient commander = TestServer.createUser("default").login().enterRoom(roomId, "");
        List<String> heard = new CopyOnWriteArrayList<String>();
        // For other users the listener returns true without adding anything. For this user it
        // records the text, since add returns true.
        EventListener listener = (session, text) -> ((Session) session).getUser().id != user.id || heard.add((String) text);
        Session.onChat.addListener(listener);
        try {
            client.send(52, "hello there");
            client.send(55, "HEY");
            client.send(52, ":about");
            // Because this user lacks the right, ":about" is spoken as plain chat. Types 52 and 55
            // reach the watcher as 24 and 26, each with avatar 1.
            for (String[] chat : new String[][] { { "24", "hello there" }, { "26", "HEY" }, { "24", ":about" } }) {
                GameClient.Reply said = watcher.expect(Integer.parseInt(chat[0]));
                assertEquals(1, said.readInt());
                assertEquals(chat[1], said.readStr());
            }
            assertEquals(List.of("hello there", "HEY", ":about"), heard);
            // The commander holds "default", so ":about" runs and answers with 810. The watcher
            // hears no chat for it.
            commander.send(52, ":about");
            assertTrue(commander.expect(810).text().contains("Loaded modules:"));
            watcher.expectNone(24, 500);
        } finally {
            // onChat is static, so the listener is removed even if an assertion fails, keeping it
            // out of later tests.
            Session.onChat.removeListener(listener);
        }
    }

    @Test
    void whisperReachesOnlyTheTwo() throws Exception {
        int roomId = TestServer.createRoom(TestServer.createUser().id);
        TestUser other = TestServer.createUser("default");
        GameClient receiver = other.login().enterRoom(roomId, "");
        GameClient client = TestServer.createUser("default").login().enterRoom(roomId, "");
        GameClient third = TestServer.createUser("default").login().enterRoom(roomId, "");
        // The whisper text is the receiver's name followed by the message. Both sender and
        // receiver get only the message part.
        client.send(56, other.name + " just for you");
        for (GameClient both : new GameClient[] { receiver, client }) {
            GameClient.Reply whisper = both.expect(25);
            assertEquals(1, whisper.readInt());
            assertEquals("just for you", whisper.readStr());
        }
        third.expectNone(25, 500);
    }
}

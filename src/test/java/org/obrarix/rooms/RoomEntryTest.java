/*
 * Checks the ways into a room and out of it on the shared test server: plain guest rooms, public
 * rooms, password and doorbell rooms, full rooms, timed bans, and leaving for the hotel view. Each
 * test walks the entry messages step by step and reads the replies the client and the occupants
 * get. Two tests attach listeners to the static Session.onRoomEnter and Session.onRoomExit events
 * and remove them in finally, so no listener stays behind for later tests.
 */
package org.obrarix.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

class RoomEntryTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * columns is a raw SET clause, such as "state=1", applied to the newly created room.
     */
    static int createRoom(int ownerId, String columns) {
        int roomId = TestServer.createRoom(ownerId);
        TestServer.sql("UPDATE rooms SET " + columns + " WHERE id=" + roomId);
        return roomId;
    }

    @Test
    void guestRoomEntrySpawnsTheUserForTheOthers() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        GameClient inside = owner.login().enterRoom(roomId, "");
        TestUser user = TestServer.createUser("default");
        // The listener is called from server threads while the test thread reads the list, hence
        // the copy-on-write list.
        List<Integer> entered = new CopyOnWriteArrayList<Integer>();
        EventListener listener = (session, args) -> entered.add(((Session) session).getUser().id);
        Session.onRoomEnter.addListener(listener);
        try {
            GameClient client = user.login();
            client.send(391, roomId, "");
            client.expect(19);
            // The reply gives a path that contains the room id, checked here in full.
            assertEquals("/client/private/" + roomId + "/id", client.expect(166).readStr());
            GameClient.Reply model = client.expect(69);
            assertEquals("model_a", model.readStr());
            assertEquals(roomId, model.readInt());
            client.send(390);
            // The layout reply only has its start checked, and 470 follows it.
            assertTrue(client.expect(31).readStr().startsWith("xxxxxxxxxxxx\rx0000000000x\r"));
            client.expect(470);
            client.send(126);
            // The occupant sees the new user spawn with a count of 1, then the user id and the
            // user name.
            GameClient.Reply spawn = inside.expect(28);
            assertEquals(1, spawn.readInt());
            assertEquals(user.id, spawn.readInt());
            assertEquals(user.name, spawn.readStr());
            // The enter event may fire after the spawn message, so this polls for up to five
            // seconds.
            for (int tries = 0; tries < 50 && !entered.contains(user.id); tries++)
                Thread.sleep(100);
            assertTrue(entered.contains(user.id));
            TestServer.awaitValue("2", "SELECT users_now FROM rooms WHERE id=" + roomId);
            client.send(215);
            assertEquals(0, client.expect(297).readInt());
        } finally {
            Session.onRoomEnter.removeListener(listener);
        }
    }

    @Test
    void publicRoomEntry() throws Exception {
        // An owner id of 0 and a files column make this a public room, entered below with message
        // 2 and not 391.
        int roomId = TestServer.sql("INSERT INTO rooms(owner_id,name,model,files) VALUES (0,'Lobby','model_a','hh_rooms_lobby')");
        GameClient inside = TestServer.createUser("default").login();
        inside.send(2, false, roomId);
        inside.send(390);
        inside.send(126);
        inside.expect(34);
        GameClient client = TestServer.createUser("default").login();
        // 388 returns the room id and its files value.
        client.send(388, roomId);
        GameClient.Reply files = client.expect(453);
        assertEquals(roomId, files.readInt());
        assertEquals("hh_rooms_lobby", files.readStr());
        client.send(2, false, roomId);
        client.expect(69);
        client.send(390);
        client.send(126);
        inside.expect(28);
        TestServer.awaitValue("2", "SELECT users_now FROM rooms WHERE id=" + roomId);
    }

    @Test
    void passwordRoomTakesOnlyTheRightPassword() throws Exception {
        int roomId = createRoom(TestServer.createUser("default").id, "state=2,password='secret'");
        GameClient client = TestServer.createUser("default").login();
        client.send(391, roomId, "wrong");
        // A wrong password gives 33 with -100002, and no model reply follows within 300 ms.
        assertEquals(-100002, client.expect(33).readInt());
        client.expectNone(69, 300);
        client.enterRoom(roomId, "secret");
    }

    @Test
    void doorbellLetsInOnlyWhomARightsHolderAdmits() throws Exception {
        TestUser owner = TestServer.createUser("default");
        // state=1 gives a doorbell room.
        int roomId = createRoom(owner.id, "state=1");
        TestUser user = TestServer.createUser("default");
        GameClient client = user.login();
        client.send(391, roomId, "");
        // 131 is the same reply sent when a rights holder refuses the user below.
        client.expect(131);                                         // nobody there to answer
        GameClient inside = owner.login().enterRoom(roomId, "");
        client.send(391, roomId, "");
        // The one ringing gets 91 with an empty string, while the occupant's 91 names the one
        // ringing.
        assertEquals("", client.expect(91).readStr());
        assertEquals(user.name, inside.expect(91).readStr());
        // 'B' refuses, and a following 59 brings no 19 within 500 ms. 'A' later admits with 41,
        // after which 59 leads to the model reply 69.
        inside.send(98, user.name, 'B');
        client.expect(131);
        client.send(59, roomId);
        client.expectNone(19, 500);

        client.send(391, roomId, "");
        inside.expect(91);
        inside.send(98, user.name, 'A');
        client.expect(41);
        client.send(59, roomId);
        client.expect(69);
        client.send(390);
        client.send(126);
        inside.expect(28);
    }

    @Test
    void fullRoomAndBannedUserAreRefusedUntilTheBanRunsOut() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = createRoom(owner.id, "users_max=2");
        owner.login().enterRoom(roomId, "");
        TestUser user = TestServer.createUser("default");
        GameClient client = user.login();
        // The ban lasts 1 and the test sleeps 1100 ms before entering, so the 1 is treated as a
        // duration longer than zero and shorter than 1100 ms. A banned user gets 224 with code 4.
        RoomManager.getInstance().getRoomInstance(roomId, false).addUserBan(user.id, 1);
        client.send(391, roomId, "");
        assertEquals(4, client.expect(224).readInt());
        Thread.sleep(1100);
        // With this entry the room holds 2 users, its users_max, so the third user is refused with
        // code 1.
        client.enterRoom(roomId, "");
        GameClient third = TestServer.createUser("default").login();
        third.send(391, roomId, "");
        assertEquals(1, third.expect(224).readInt());
    }

    @Test
    void hotelViewWalksToTheDoorAndLeaves() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        GameClient inside = owner.login().enterRoom(roomId, "");
        TestUser user = TestServer.createUser("default");
        GameClient client = user.login().enterRoom(roomId, "");
        List<Integer> left = new CopyOnWriteArrayList<Integer>();
        EventListener listener = (session, args) -> left.add(((Session) session).getUser().id);
        Session.onRoomExit.addListener(listener);
        try {
            client.send(75, 2, 5);
            // The sleep lets the walk started by 75 finish, and clear drops the updates it caused
            // before the exit is watched.
            Thread.sleep(1500);
            inside.clear();
            client.send(53);
            // The occupant reads status updates until one has the leaving user moving to 0,5. The
            // loop has no limit of its own.
            while (!inside.expect(34).text().contains("mv 0,5"))
                ;
            client.expect(18);
            inside.expect(29);
            assertTrue(left.contains(user.id));
            // After the exit, 18 goes to the leaver and 29 goes to the occupant, the exit event
            // has fired, and the stored count is back to one.
            TestServer.awaitValue("1", "SELECT users_now FROM rooms WHERE id=" + roomId);
        } finally {
            Session.onRoomExit.removeListener(listener);
        }
    }
}

/*
 * Checks room rights, kicks, bans and room unloading on the shared test server. awaitUnload waits
 * until a room's occupant count reaches zero in the database, pulses the loaded instance directly,
 * and then polls the RoomManager until the room is gone. The rights test uses this so that rights
 * given before the unload must be read back from room_rights afterwards. The handlers under test
 * answer only some requests, so refusals are checked with expectNone and fixed waits.
 */
package org.obrarix.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.rooms.instances.RoomInstance;

class RightsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    // once the room is empty: the pulses of its idle time, then the server's own pulse loop unloads it
    static void awaitUnload(int roomId) throws Exception {
        // The instance must still be loaded here, because it is pulsed right after this wait.
        TestServer.awaitValue("0", "SELECT users_now FROM rooms WHERE id=" + roomId);
        // With false the lookup returns null once the room is unloaded, and the polling loop below
        // depends on that.
        RoomInstance instance = RoomManager.getInstance().getRoomInstance(roomId, false);
        for (int x = 0; x < 64; x++)
            instance.pulse();
        // The loop polls every 100 ms and gives up after 20 tries, about two seconds.
        for (int tries = 0; RoomManager.getInstance().getRoomInstance(roomId, false) != null; tries++) {
            assertTrue(tries < 20, "room still loaded");
            Thread.sleep(100);
        }
    }

    @Test
    void rightsAreSavedKeptOverAReloadAndTaken() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser user = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        GameClient client = owner.login().enterRoom(roomId, "");
        GameClient guest = user.login().enterRoom(roomId, "");
        client.send(96, user.id);
        // The owner gets the room id, the user id and the user name of the new rights holder, and
        // the holder gets 42.
        GameClient.Reply given = client.expect(510);
        assertEquals(roomId, given.readInt());
        assertEquals(user.id, given.readInt());
        assertEquals(user.name, given.readStr());
        guest.expect(42);
        TestServer.awaitValue("1", "SELECT COUNT(*) FROM room_rights WHERE room_id=" + roomId + " AND user_id=" + user.id);
        // Both clients leave so the room empties and unloads, forcing the rights to come back from
        // the table.
        client.close();
        guest.close();
        awaitUnload(roomId);

        guest = user.login();
        // The raw entry steps are used instead of enterRoom so the 42 sent during entry can be
        // awaited. That 42 shows the rights were reloaded from room_rights.
        guest.send(391, roomId, "");
        guest.send(390);
        guest.send(126);
        guest.expect(42);
        client = owner.login().enterRoom(roomId, "");
        // The count 1 comes before the single user id whose rights are taken.
        client.send(97, 1, user.id);
        GameClient.Reply taken = client.expect(511);
        assertEquals(roomId, taken.readInt());
        assertEquals(user.id, taken.readInt());
        guest.expect(43);
        TestServer.awaitValue("0", "SELECT COUNT(*) FROM room_rights WHERE room_id=" + roomId);
    }

    @Test
    void kickAndBanOnlyAsTheHandlersAllow() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser holder = TestServer.createUser("default");
        TestUser plain = TestServer.createUser("default");
        TestUser victim = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        TestServer.sql("INSERT INTO room_rights(room_id,user_id) VALUES (" + roomId + "," + holder.id + ")");
        GameClient ownerClient = owner.login().enterRoom(roomId, "");
        GameClient holderClient = holder.login().enterRoom(roomId, "");
        GameClient plainClient = plain.login().enterRoom(roomId, "");
        GameClient victimClient = victim.login().enterRoom(roomId, "");

        plainClient.send(95, victim.id);                           // no rights
        holderClient.send(95, owner.id);                           // the owner, of no lower level
        holderClient.send(320, victim.id);                         // banning is the owner's
        // The 700 ms wait already gave all three refused requests time to act, so the owner is
        // checked with no further wait.
        victimClient.expectNone(18, 700);
        ownerClient.expectNone(18, 0);
        holderClient.send(95, victim.id);
        victimClient.expect(18);
        // A kick sends 18 to the victim, and the other occupants see 29.
        ownerClient.expect(29);
        victimClient.enterRoom(roomId, "");                        // a kick is no ban

        ownerClient.send(320, victim.id);
        victimClient.expect(18);
        victimClient.send(391, roomId, "");
        // The ban refuses entry with code 4. RoomEntryTest gets the same code from a timed ban.
        assertEquals(4, victimClient.expect(224).readInt());
    }

    @Test
    void closedSocketLeavesTheRoomAndAnEmptyRoomUnloads() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        GameClient client = owner.login().enterRoom(roomId, "");
        GameClient guest = TestServer.createUser("default").login().enterRoom(roomId, "");
        // Both occupants are counted before one socket closes.
        TestServer.awaitValue("2", "SELECT users_now FROM rooms WHERE id=" + roomId);
        guest.close();
        // Closing the socket alone removes the guest: the owner gets 29 and the stored count drops
        // from 2 to 1.
        client.expect(29);
        TestServer.awaitValue("1", "SELECT users_now FROM rooms WHERE id=" + roomId);
        client.close();
        awaitUnload(roomId);
    }

    @Test
    void fixedReplies() throws Exception {
        GameClient client = TestServer.createUser("default").login();
        client.send(441, 1);
        client.send(322, 1);
        client.send(319, 1);
        // Only one of the three requests produces this alert, and the 300 ms wait below checks
        // that no second one follows.
        assertEquals("Not implemented in this build of ObraRix.", client.expect(161).readStr());
        client.expectNone(161, 300);
    }
}

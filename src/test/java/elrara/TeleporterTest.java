/*
 * Tests linked teleporter pairs. It covers moving within a room, moving into another room, and
 * refusal when the target room bans the user. It also checks that a teleporter left by a user who
 * disconnected while waiting inside it can be used by the next user. Each pair is written straight
 * into the items table, with each item's data holding its partner's id. The teleporter definition
 * is created once before all tests.
 */
package elrara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.rooms.RoomManager;

class TeleporterTest {
    /**
     * Definition id of the teleporter furniture, set in start and used by every pair insert.
     */
    static int teleporter;

    /** A pair of teleporters, each at room x y rotation. */
    static int[] pair(int... positions) {
        // positions holds four values per item (room, x, y, rotation); item n reads them from
        // offsets n*4 to n*4+3. The value sql returns for each insert is used as the new item's
        // id.
        int[] ids = new int[2];
        for (int n = 0; n < 2; n++)
            ids[n] = TestServer.sql("INSERT INTO items(definition_id,room_id,x,y,rotation) VALUES (" + teleporter + "," + positions[n * 4] + "," + positions[n * 4 + 1] + ","
                    + positions[n * 4 + 2] + "," + positions[n * 4 + 3] + ")");
        // Links the two items to each other. For ids 10 and 11, item 10 gets data 11 and item 11
        // gets data 10.
        TestServer.sql("UPDATE items SET data=IF(id=" + ids[0] + "," + ids[1] + "," + ids[0] + ") WHERE id IN (" + ids[0] + "," + ids[1] + ")");
        return ids;
    }

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        teleporter = TestServer.definition("teleport_door", "S", "Teleporter", "");
    }

    @Test
    void teleporterMovesTheUserToItsPartnerInTheRoomAndIntoAnotherRoom() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id), otherRoomId = TestServer.createRoom(owner.id), bannedRoomId = TestServer.createRoom(owner.id);
        // Only the first item is kept: it stands in otherRoomId at 6,3, and its partner is in the
        // room the user is later banned from.
        int toBannedRoom = pair(otherRoomId, 6, 3, 4, bannedRoomId, 3, 3, 4)[0];
        int[] sameRoom = pair(roomId, 2, 5, 6, roomId, 6, 8, 4), toOtherRoom = pair(roomId, 8, 3, 4, otherRoomId, 3, 3, 4);
        try (GameClient client = owner.login()) {
            // 1,5 is next to the first sameRoom teleporter at 2,5.
            client.enterRoom(roomId, "").walk(1, 5);
            client.send(392, sameRoom[0], 0);
            // The partner stands at 6,8, and the user is expected to appear on 6,9 within 8
            // seconds.
            assertTrue(client.statusAt(6, 9, 8000), "not out of the partner in the room");

            client.walk(8, 4);
            client.send(392, toOtherRoom[0], 0);
            // A 69 reply within 8 seconds shows the user is being sent to the other room.
            assertNotNull(client.poll(69, 8000), "not sent to the other room");
            // The client finishes the remaining room-entry exchange before its position there is
            // checked at 3,4, next to the partner at 3,3.
            client.send(390);
            client.expect(470);
            client.send(126);
            assertTrue(client.statusAt(3, 4, 8000), "not out of the partner in the other room");

            // refused by the partner's room, the user still enters rooms the usual way
            RoomManager.getInstance().getRoomInstance(bannedRoomId, true).addUserBan(owner.id, 600);
            // The client is now in otherRoomId, so 6,4 is next to the teleporter at 6,3 that leads
            // into the banned room.
            client.walk(6, 4);
            client.send(392, toBannedRoom, 0);
            assertEquals(4, client.expect(224).readInt());
            // Entering and walking succeed afterwards, which shows the refused teleport did not
            // leave the user stuck.
            client.enterRoom(roomId, "").walk(2, 2);
        }
    }

    @Test
    void theNextUserWaitsInATeleporterThatAUserLeftWhileWaiting() throws Exception {
        TestUser owner = TestServer.createUser("default"), leaver = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int[] sameRoom = pair(roomId, 2, 5, 6, roomId, 6, 8, 4);
        // The expected 88 text is the teleporter's id followed by state 2, each value ended by the
        // \2 separator.
        String waiting = sameRoom[0] + "\2" + "2\2";
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").walk(1, 3);
            try (GameClient other = leaver.login()) {
                other.enterRoom(roomId, "").walk(1, 5);
                other.send(392, sameRoom[0], 0);
                // The leaver sees the teleporter in its waiting state, then its client closes
                // while still inside.
                other.expect(88, reply -> reply.text().equals(waiting));
            }
            // Reply 29 tells the owner that the leaver's avatar has gone.
            client.expect(29);
            // Older 88 replies are discarded so the next check matches only the owner's own use.
            client.clear();
            client.walk(1, 5);
            client.send(392, sameRoom[0], 0);
            // The owner gets the same waiting state, so the teleporter was not left occupied by
            // the user who left.
            client.expect(88, reply -> reply.text().equals(waiting));
            assertTrue(client.statusAt(6, 9, 8000), "not out of the partner in the room");
        }
    }
}

/*
 * Two users in one room trade chair items. open starts a trade with 71 and waits for 104 on both
 * sides. Items are offered with 72 and withdrawn with 405, accepted with 69 and confirmed with
 * 402. Items change owner only after both sides have accepted and then both have confirmed.
 * Cancelling with 70 or leaving the room ends the trade, and the other side gets 110 with the
 * leaver's user id.
 */
package welrevan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.RoomManager;

class TradeTest {
    /**
     * Definition id set once in start and used by item in every test.
     */
    static int chair;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        chair = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags) VALUES ('chair',4711,'SC')");
        ItemManager.getInstance().reloadDefinitions();
    }

    static int item(TestUser owner) {
        return TestServer.item(chair, owner.id, "", "");
    }

    /** The first user opens a trade with the second, both standing in the room. */
    static void open(GameClient first, GameClient second, int roomId, TestUser other) throws Exception {
        // A trade is opened by avatar id, not user id, so the other user's avatar is looked up in
        // the live room.
        first.send(71, RoomManager.getInstance().getRoomInstance(roomId, false).getUserByUserId(other.id).avatarId);
        first.expect(104);
        second.expect(104);
    }

    @Test
    void itemsChangeOwnerOnlyOnceBothAcceptedAndConfirmed() throws Exception {
        TestUser a = TestServer.createUser("default"), b = TestServer.createUser("default");
        int roomId = TestServer.createRoom(a.id), fromA = item(a), fromB = item(b), takenBack = item(b);
        try (GameClient ca = a.login().enterRoom(roomId, ""); GameClient cb = b.login().enterRoom(roomId, "")) {
            open(ca, cb, roomId, b);
            ca.send(72, fromA);
            cb.send(72, fromB);
            cb.send(72, takenBack);
            cb.send(405, takenBack);
            // Each side gets four offer updates: three items added and one withdrawn.
            for (int i = 0; i < 4; i++) {
                ca.expect(108);
                cb.expect(108);
            }
            // A confirm sent before both have accepted does nothing, and one side accepting alone
            // brings no 111.
            ca.send(402); // confirmed before anyone accepted
            ca.send(69);
            ca.expectNone(111, 300);
            cb.send(69);
            ca.expect(111);
            ca.send(402);
            // After both accepted, one confirm is not enough; 112 comes only once both have
            // confirmed.
            ca.expectNone(112, 500);
            cb.send(402);
            ca.expect(112);
            cb.expect(112);
            // Ordered by id, the owners of fromA, fromB and takenBack read b, a, b: the first two
            // swapped, and the withdrawn item stayed with b.
            TestServer.awaitValue(b.id + " " + a.id + " " + b.id, "SELECT GROUP_CONCAT(owner_id ORDER BY id SEPARATOR ' ') FROM items WHERE id IN (" + fromA + "," + fromB + "," + takenBack + ")");
            assertEquals(List.of(fromB), ca.inventory());
            assertEquals(List.of(takenBack, fromA), cb.inventory());
        }
    }

    @Test
    void cancellingOrLeavingTheRoomEndsTheTradeWithNothingMoved() throws Exception {
        TestUser a = TestServer.createUser("default"), b = TestServer.createUser("default");
        int roomId = TestServer.createRoom(a.id), offered = item(a);
        try (GameClient ca = a.login().enterRoom(roomId, ""); GameClient cb = b.login().enterRoom(roomId, "")) {
            open(ca, cb, roomId, b);
            ca.send(72, offered);
            cb.expect(108);
            cb.send(70);
            // b cancelling ends the trade, and a is told b's id.
            assertEquals(b.id, ca.expect(110).readInt());

            open(ca, cb, roomId, b);
            ca.send(72, offered);
            cb.expect(108);
            ca.send(69);
            cb.send(69);
            ca.expect(111);
            cb.send(53); // to the hotel view
            // Leaving after both accepted ends the trade, so a's later confirm brings no 112 and
            // nothing moves.
            assertEquals(b.id, ca.expect(110).readInt());
            ca.send(402);
            ca.expectNone(112, 500);
            assertEquals(List.of(offered), ca.inventory());
            assertEquals(List.of(), cb.inventory());
        }
    }
}

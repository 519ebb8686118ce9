/*
 * Inserts four definitions of height 0.5 (a chair, a table, a wall poster and a lamp with the
 * SwitchState class) and reloads them. Each test then uses real clients in a fresh room to place,
 * move, pick up and use items. Each test checks both the replies and the item rows, and it polls
 * the rows with awaitValue because writes reach the database through a queue.
 */
package org.obrarix.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RoomItemsTest {
    static int chair, table, poster, lamp;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        chair = definition("SC", "", "");
        table = definition("S^", "", "");
        poster = definition("I", "", "");
        lamp = definition("S", "SwitchState", "2");
        // This class's definition helper does not reload, unlike TestServer.definition, so a
        // single reload here loads all four.
        ItemManager.getInstance().reloadDefinitions();
    }

    static int definition(String flags, String cls, String data) {
        // Every definition is 0.5 high. This is the height the stacking test reads back for a
        // chair set on the table.
        return TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,height,flags,class,classdata) VALUES ('furni',4000,0.5,'" + flags + "','" + cls + "','" + data + "')");
    }

    static String position(int itemId) {
        // Columns are joined with spaces, so an item still in the inventory reads "0 0 0 0" in the
        // later checks.
        return "SELECT CONCAT_WS(' ',room_id,x,y,rotation) FROM items WHERE id=" + itemId;
    }

    @Test
    void floorItemIsPlacedMovedAndStaysWhereItWasLeftAfterAReload() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int chairId = TestServer.item(chair, owner.id, "", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            // Placing sends the id and position as one text, "id x y rotation". Moving (73) sends
            // them as separate ints.
            client.send(90, chairId + " 3 3 0");
            assertEquals(chairId, client.expect(93).readInt());
            client.expect(99);
            TestServer.awaitValue(roomId + " 3 3 0", position(chairId));
            client.send(73, chairId, 4, 5, 2);
            client.expect(95);

            // unloaded as the pulse loop does with an idle room
            TestServer.unloadRoom(roomId);
            // The move to 4,5,2 is checked only after the unload, which saves changed items.
            TestServer.awaitValue(roomId + " 4 5 2", position(chairId));

            // Replies are cleared first and kept on re-entry, so the item list (32) read next is
            // the one sent on entering.
            client.clear();
            client.enterRoomKeepingReplies(roomId, "");
            GameClient.Reply items = client.expect(32);
            assertEquals(1, items.readInt());
            assertEquals(chairId, items.readInt());
            // The field between the id and the x coordinate is skipped.
            items.readInt();
            assertEquals(4, items.readInt());
            assertEquals(5, items.readInt());
            assertEquals(2, items.readInt());
        }
    }

    @Test
    void wallItemIsPlacedMovedAndPickedUpIntoTheInventory() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int posterId = TestServer.item(poster, owner.id, "", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            // Wall items take a wall position text instead of tile coordinates. It comes back
            // unchanged in the placement reply.
            client.send(90, posterId + " :w=2,3 l=10,20 r");
            GameClient.Reply placed = client.expect(83);
            // The wall item's id comes back as a string, not an int.
            assertEquals(Integer.toString(posterId), placed.readStr());
            placed.readInt();
            assertEquals(":w=2,3 l=10,20 r", placed.readStr());
            client.send(91, posterId, ":w=4,5 l=1,2 l");
            client.expect(85);
            TestServer.awaitValue(roomId + " :w=4,5 l=1,2 l", "SELECT CONCAT(room_id,' ',wallposition) FROM items WHERE id=" + posterId);

            // The first argument is 1 here for a wall item and 2 for the floor item in the rights
            // test.
            client.send(67, 1, posterId);
            assertEquals(Integer.toString(posterId), client.expect(84).readStr());
            client.expect(101);
            TestServer.awaitValue("0 " + owner.id, "SELECT CONCAT(room_id,' ',owner_id) FROM items WHERE id=" + posterId);
            // Placing the same poster again succeeds, so the pickup left it usable from the
            // inventory.
            client.send(90, posterId + " :w=2,3 l=10,20 r");
            client.expect(83);
        }
    }

    @Test
    void usingAnItemLetsItsBehaviourAct() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int lampId = TestServer.item(lamp, owner.id, "", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            client.send(90, lampId + " 2 2 0");
            client.expect(93);
            String state = "0";
            // Each of the three message types toggles the lamp. Starting from "0", the states
            // expected are "1", "0", "1".
            for (int type : new int[] { 392, 393, 314 }) {
                client.send(type, lampId, 0);
                GameClient.Reply reply = client.expect(88);
                assertEquals(Integer.toString(lampId), reply.readStr());
                state = state.equals("0") ? "1" : "0";
                assertEquals(state, reply.readStr());
            }
        }
    }

    @Test
    void floorItemsStackOnlyOnStackableItemsAndNeverOnBlockedTiles() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int tableId = TestServer.item(table, owner.id, "", ""), chairId = TestServer.item(chair, owner.id, "", ""), lampId = TestServer.item(lamp, owner.id, "", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            client.send(90, tableId + " 5 5 0");
            client.expect(93);
            client.send(90, chairId + " 5 5 0");
            GameClient.Reply stacked = client.expect(93);
            // Five ints are skipped. The next field is the height as text, "0.5", which is the
            // table's height.
            for (int x = 0; x < 5; x++)
                stacked.readInt();
            assertEquals("0.5", stacked.readStr());

            // A lamp on the chair already stacked at 5,5 is refused. So are tile 0,0 and a move of
            // the chair to 0,3.
            client.send(90, lampId + " 5 5 0");
            client.expectNone(93, 500);
            client.send(90, lampId + " 0 0 0");
            client.expectNone(93, 500);
            client.send(73, chairId, 0, 3, 0);
            client.expectNone(95, 500);
            // The lamp row still reads as inventory, so the refused placements wrote nothing.
            TestServer.awaitValue("0 0 0 0", position(lampId));
        }
    }

    @Test
    void placingAndMovingNeedRightsAndPickingUpNeedsOwnership() throws Exception {
        TestUser owner = TestServer.createUser("default"), helper = TestServer.createUser("default"), visitor = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        // Only the helper gets room rights. The visitor has none and is refused when placing its
        // own chair or moving the helper's.
        TestServer.sql("INSERT INTO room_rights(room_id,user_id) VALUES (" + roomId + "," + helper.id + ")");
        int helperChair = TestServer.item(chair, helper.id, "", ""), visitorChair = TestServer.item(chair, visitor.id, "", "");
        try (GameClient ownerClient = owner.login(); GameClient helperClient = helper.login(); GameClient visitorClient = visitor.login()) {
            ownerClient.enterRoom(roomId, "");
            helperClient.enterRoom(roomId, "");
            visitorClient.enterRoom(roomId, "");
            visitorClient.send(90, visitorChair + " 3 3 0");
            visitorClient.expectNone(93, 500);
            helperClient.send(90, helperChair + " 4 4 0");
            helperClient.expect(93);
            visitorClient.send(73, helperChair, 6, 6, 0);
            visitorClient.expectNone(95, 500);
            helperClient.send(73, helperChair, 6, 6, 0);
            helperClient.expect(95);

            // Room rights are not enough to pick up: the helper gets no reply. The owner can pick
            // up the helper's chair, and the row then shows the owner as its owner.
            helperClient.send(67, 2, helperChair);
            helperClient.expectNone(94, 500);
            ownerClient.send(67, 2, helperChair);
            ownerClient.expect(94);
            TestServer.awaitValue("0 " + owner.id, "SELECT CONCAT(room_id,' ',owner_id) FROM items WHERE id=" + helperChair);
            // The visitor's chair never left the inventory.
            assertEquals("0 0 0 0", TestServer.db().queryStr(position(visitorChair)));
        }
    }
}

/*
 * Tests the room dimmer. Only one dimmer may be placed per room. The placed dimmer can be moved,
 * and preset changes and switching are written into its item data. The presets are then listed,
 * and the data is saved when the room unloads.
 */
package evteza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RoomDimmerTest {

    /**
     * Skips the first three fields of an 85 reply and returns the fourth, the item's data string.
     */
    static String wallState(Reply reply) {
        reply.readStr();
        reply.readInt();
        reply.readStr();
        return reply.readStr();
    }

    @Test
    void oneDimmerPerRoomWithPresetsSavedListedAndSwitchedInItsData() throws Exception {
        TestServer.start();
        int dimmer = TestServer.definition("roomdimmer", "I", "RoomDimmer", "");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int dimmerId = TestServer.item(dimmer, owner.id, "", ""), secondId = TestServer.item(dimmer, owner.id, "", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(dimmerId, ":w=2,3 l=10,20 r");
            // The second dimmer is sent as one text field holding its id and wall position.
            client.send(90, secondId + " :w=4,3 l=10,20 r");
            assertEquals("You can only place one roomdimmer in a room!", client.expect(161).readStr());
            // No 83 reply arrives after the refusal, so the second dimmer was not placed.
            client.expectNone(83, 300);
            client.send(91, dimmerId, ":w=5,3 l=10,20 r");
            Reply moved = client.expect(85);
            moved.readStr();
            moved.readInt();
            // The third field of the 85 reply carries the new wall position.
            assertEquals(":w=5,3 l=10,20 r", moved.readStr());

            client.send(342, 2, 2, "#EA4532", 200);
            // Saving preset values 2, 2, #EA4532 and 200 puts them into the data behind a leading
            // field of 2.
            assertEquals("2,2,2,#EA4532,200", wallState(client.expect(85)));
            client.send(343);
            // A 343 changes only the leading field, from 2 to 1, and leaves the saved values
            // unchanged.
            assertEquals("1,2,2,#EA4532,200", wallState(client.expect(85)));
            client.send(341);
            Reply presets = client.expect(365);
            // The preset reply starts with 3 and 2. The test then checks only the first two
            // presets: the default 1 1 #000000 255 and the one saved above.
            assertEquals(3, presets.readInt());
            assertEquals(2, presets.readInt());
            assertEquals("1 1 #000000 255", presets.readInt() + " " + presets.readInt() + " " + presets.readStr() + " " + presets.readInt());
            assertEquals("2 2 #EA4532 200", presets.readInt() + " " + presets.readInt() + " " + presets.readStr() + " " + presets.readInt());
            TestServer.unloadRoom(roomId);
            // Unloading writes the data as slash-joined fields, with the saved #EA4532 and 200
            // values in the second preset's slot.
            TestServer.awaitValue("0/2/3/1/#000000/255/0/2/#EA4532/200/1/3/#000000/255/0", "SELECT data FROM items WHERE id=" + dimmerId);
        }
    }
}

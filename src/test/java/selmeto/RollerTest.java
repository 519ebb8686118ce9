/*
 * Places two rollers at 2,5 and 2,8 with a box on the first and walks the user onto the second,
 * then collects the two 230 roll replies in a set because their order is not fixed. Each reply
 * reads as from x,y, to x,y, a type and an id: the box reports type 1 with its own id, the user
 * type 0 with the roller's id.
 */
package selmeto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RollerTest {

    @Test
    void rollersMoveTheItemsAndUsersOnThemOneTile() throws Exception {
        TestServer.start();
        int roller = TestServer.definition("roller", "S", "Roller", ""), box = TestServer.definition("box", "S", "", "");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int itemRoller = TestServer.item(roller, owner.id, "0", ""), userRoller = TestServer.item(roller, owner.id, "0", ""), boxId = TestServer.item(box, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(itemRoller, "2 5 2").place(userRoller, "2 8 2").place(boxId, "2 5 0").walk(2, 8);
            Set<String> rolls = new HashSet<String>();
            for (int n = 0; n < 2; n++) {
                Reply roll = client.expect(230);
                rolls.add(roll.readInt() + "," + roll.readInt() + " to " + roll.readInt() + "," + roll.readInt() + " type " + roll.readInt() + " id " + roll.readInt());
            }
            assertEquals(Set.of("2,5 to 3,5 type 1 id " + boxId, "2,8 to 3,8 type 0 id " + userRoller), rolls);
            // After one roll each, nothing else may move during the 2500 wait, since both have
            // moved off the rollers to x 3.
            client.expectNone(230, 2500);
            TestServer.unloadRoom(roomId);
            // The box's new position, 3 5 0, must be written to the items table when the room is
            // unloaded.
            TestServer.awaitValue("3 5 0", "SELECT CONCAT_WS(' ',x,y,z) FROM items WHERE id=" + boxId);
        }
    }
}

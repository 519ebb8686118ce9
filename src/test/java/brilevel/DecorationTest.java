/*
 * Checks the wallpaper decoration. Using a wallpaper item with value 101 in the owner's room must
 * send message 46 with "wallpaper" and "101", write 101 to the room row and delete the item, and
 * entering the room again must send the same message.
 */
package brilevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class DecorationTest {

    @Test
    void wallpaperIsAppliedConsumedAndShownOnEntry() throws Exception {
        TestServer.start();
        int wallpaper = TestServer.definition("wallpaper", "I", "Decoration", "wallpaper");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int paperId = TestServer.item(wallpaper, owner.id, "101", "");
        try (GameClient client = owner.login()) {
            // clear() drops the entry replies, so expect(46) below can only match the reply to
            // using the wallpaper.
            client.enterRoom(roomId, "").clear();
            client.send(66, paperId);
            Reply applied = client.expect(46);
            assertEquals("wallpaper 101", applied.readStr() + " " + applied.readStr());
            // Database writes may trail the reply, so both rows are polled until they match.
            TestServer.awaitValue("101", "SELECT wallpaper FROM rooms WHERE id=" + roomId);
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM items WHERE id=" + paperId);

            client.clear();
            // The entry replies are kept this time because the wallpaper message is expected among
            // them.
            client.enterRoomKeepingReplies(roomId, "");
            Reply shown = client.expect(46);
            assertEquals("wallpaper 101", shown.readStr() + " " + shown.readStr());
        }
    }
}

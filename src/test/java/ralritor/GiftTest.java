/*
 * Sets up a catalog page with two 10-credit products, a chair with flags SC and a statue with
 * flags SO, then reloads item definitions and the catalog so the server sees them. One test asks
 * whether each product may be gifted. The other buys the chair as a gift, checks billing, the
 * stored box and the receiver's inventory, and then has the receiver place and open the box to get
 * the chair.
 */
package ralritor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.catalog.Catalog;
import org.obrarix.items.ItemManager;

class GiftTest {
    static int pageId, chair, giftable, notGiftable;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        chair = definition("chair", "SC", "");
        // A PresentBox definition is registered without keeping its id; the box the gift creates
        // is later found by its owner instead.
        definition("present_gen", "S", "PresentBox");
        pageId = TestServer.sql("INSERT INTO catalog_pages(name,required_right,layout) VALUES ('" + TestServer.unique("gifts") + "','default','default_3x3')");
        giftable = product(chair);
        notGiftable = product(definition("statue", "SO", ""));
        // Rows inserted by SQL are not seen by the running server until these reloads.
        ItemManager.getInstance().reloadDefinitions();
        Catalog.getInstance().reload();
    }

    static int definition(String sprite, String flags, String cls) {
        // Every definition shares sprite id 4711, which the opened gift's reply is checked
        // against.
        return TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags,class,name) VALUES ('" + sprite + "',4711,'" + flags + "','" + cls + "','" + sprite + "')");
    }

    static int product(int definition) {
        // Each product goes on the test page under code gift with a cost of 10 credits.
        return TestServer.sql("INSERT INTO catalog_products(page_id,code,definition_id,cost_credits) VALUES (" + pageId + ",'gift'," + definition + ",10)");
    }

    @Test
    void productsWithTheNotGiftableFlagCannotBeGifted() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(3030, giftable);
            GameClient.Reply reply = client.expect(622);
            assertEquals(giftable, reply.readInt());
            assertTrue(reply.readBool());
            client.send(3030, notGiftable);
            reply = client.expect(622);
            assertEquals(notGiftable, reply.readInt());
            assertFalse(reply.readBool());
        }
    }

    @Test
    void giftIsBilledToTheBuyerAndOpenedByTheReceiverInTheirRoom() throws Exception {
        TestUser buyer = TestServer.createUser("default"), receiver = TestServer.createUser("default");
        try (GameClient client = buyer.login(); GameClient receiving = receiver.login().enterRoom(TestServer.createRoom(receiver.id), "")) {
            // A receiver name that doesn't exist gets a 76 reply with 1 and that name back, and
            // the buyer is not charged.
            client.send(472, pageId, giftable, "", "no" + receiver.name, "hi");
            GameClient.Reply unknown = client.expect(76);
            assertEquals(1, unknown.readInt());
            assertEquals("no" + receiver.name, unknown.readStr());

            client.send(472, pageId, giftable, "", receiver.name, "happy birthday");
            // A 10 credit product leaves 90.0, so the buyer starts with 100.
            assertEquals("90.0", client.expect(6).readStr());
            client.expect(67);
            assertEquals("You have received a gift!", receiving.expect(161).readStr());
            int boxId = TestServer.db().queryInt("SELECT id FROM items WHERE owner_id=" + receiver.id);
            // The box's state is the gift message with a leading !.
            assertEquals("!happy birthday", TestServer.db().queryStr("SELECT state FROM items WHERE id=" + boxId));
            assertEquals(List.of(boxId), receiving.inventory());
            // Credits and the transaction row may be written after the replies, so both are polled
            // together as "90 -10".
            TestServer.awaitValue("90 -10", "SELECT CONCAT(credits,' ',amount) FROM users JOIN user_transactions ON user_id=users.id WHERE users.id=" + buyer.id);

            // The box is placed in the receiver's room before 78 opens it.
            receiving.send(90, boxId + " 3 3 0");
            receiving.expect(93);
            receiving.send(78, boxId);
            assertEquals(boxId, receiving.expect(219).readInt());
            // Opening sends 219 with the box id and then 129, whose int after the first string is
            // the chair's sprite id.
            GameClient.Reply received = receiving.expect(129);
            received.readStr();
            assertEquals(4711, received.readInt());
            int chairId = TestServer.db().queryInt("SELECT id FROM items WHERE definition_id=" + chair + " AND owner_id=" + receiver.id);
            // The chair replaces the box in the inventory, and the box row is then deleted.
            assertEquals(List.of(chairId), receiving.inventory());
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM items WHERE id=" + boxId);
        }
    }
}

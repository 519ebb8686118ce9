/*
 * Drives the marketplace through its requests: whether a user may sell, offering an item,
 * searching, buying, taking an offer back and claiming credits from sold offers. The sofa and lamp
 * definitions carry the M flag and can be offered; the rug's plain S definition cannot. The Seller
 * helper logs in a fresh user and creates one offer, and each test closes that client in finally.
 * buy sends a purchase and returns the result code of the 617 reply. Several checks poll the
 * database because ownership, credits and offer rows may be written after the replies arrive.
 */
package solvelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.items.ItemManager;

class MarketplaceTest {
    /**
     * Names are unique so a search by name only finds offers made in this run.
     */
    static String name = TestServer.unique("sofa"), listedName = TestServer.unique("lamp");
    static int def, listedDef, plainDef;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        def = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags,name) VALUES ('sofa',5150,'SM','" + name + "')");
        listedDef = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags,name) VALUES ('lamp',5151,'SM','" + listedName + "')");
        // The rug has no name and no M flag, so it is the item that cannot be sold.
        plainDef = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags) VALUES ('rug',5152,'S')");
        // The server must reload definitions to see rows inserted directly by SQL.
        ItemManager.getInstance().reloadDefinitions();
    }

    /** A logged in seller who has offered one item of the definition. */
    static final class Seller {
        /**
         * Each Seller is a new user with the default right, holding the single item it offers.
         */
        TestUser user = TestServer.createUser("default");
        GameClient client;
        int itemId, offerId;

        /**
         * Offers the item at the price with 3010, requires result 1 in the 610 reply and then
         * reads the offer id from marketplace_offers by item id, so a failed offer throws here
         * rather than inside the test; the client stays open for the caller to close.
         */
        Seller(int definition, int price) throws Exception {
            itemId = TestServer.item(definition, user.id, "", "");
            client = user.login();
            client.send(3010, price, 1, itemId);
            assertEquals(1, client.expect(610).readInt());
            offerId = TestServer.db().queryInt("SELECT id FROM marketplace_offers WHERE item_id=" + itemId);
        }
    }

    /** Buys the offer; returns the result of s617. */
    static int buy(GameClient buyer, int offerId) throws Exception {
        buyer.send(3014, offerId);
        GameClient.Reply reply = buyer.expect(617);
        int result = reply.readInt();
        // The reply echoes the offer id after the result code.
        assertEquals(offerId, reply.readInt());
        return result;
    }

    @Test
    void canSellOnlyWithItemsTheMarketplaceAllows() throws Exception {
        TestUser user = TestServer.createUser("default");
        TestServer.item(plainDef, user.id, "", "");
        TestServer.item(def, user.id, "", "");
        try (GameClient client = user.login(); GameClient none = TestServer.createUser("default").login()) {
            // The owner of a sellable sofa gets 1 and 1 back, while a user with no items gets 2
            // and 0.
            client.send(3012);
            GameClient.Reply reply = client.expect(611);
            assertEquals(1, reply.readInt());
            assertEquals(1, reply.readInt());
            none.send(3012);
            reply = none.expect(611);
            assertEquals(2, reply.readInt());
            assertEquals(0, reply.readInt());
        }
    }

    @Test
    void offeredItemLeavesTheInventoryAndCannotBeOfferedTwice() throws Exception {
        TestUser user = TestServer.createUser("default");
        int plain = TestServer.item(plainDef, user.id, "", ""), itemId = TestServer.item(def, user.id, "", "");
        try (GameClient client = user.login()) {
            // The rug is refused with result 2; the sofa gets 1 and a 99 reply with its id, and
            // offering it again gives 2 because it has left the inventory.
            client.send(3010, 10, 1, plain);
            assertEquals(2, client.expect(610).readInt());
            client.send(3010, 10, 1, itemId);
            assertEquals(1, client.expect(610).readInt());
            assertEquals(itemId, client.expect(99).readInt());
            client.send(3010, 10, 1, itemId);
            assertEquals(2, client.expect(610).readInt());
            // Exactly one offer row exists at price 10, so neither refused attempt wrote one.
            assertEquals(1, TestServer.db().queryInt("SELECT COUNT(*) FROM marketplace_offers WHERE price=10 AND user_id=" + user.id));
            // While on offer, the item's owner id is 0.
            TestServer.awaitValue("0", "SELECT owner_id FROM items WHERE id=" + itemId);
        }
    }

    @Test
    void offersAreFoundByNameAndPriceAndSorted() throws Exception {
        Seller cheap = new Seller(listedDef, 10), dear = new Seller(listedDef, 30);
        try (GameClient client = TestServer.createUser("default").login()) {
            // Price bounds of -1 leave both offers in range, the name matches the lamp definition,
            // and the last argument picks the order: 1 lists the 30 offer first, 2 the 10 offer.
            client.send(3018, -1, -1, listedName, 1);
            GameClient.Reply reply = client.expect(615);
            assertEquals(2, reply.readInt());
            assertEquals(dear.offerId, reply.readInt());
            assertEquals(1, reply.readInt()); // open
            assertEquals(1, reply.readInt()); // floor item
            assertEquals(5151, reply.readInt());
            assertEquals(30, reply.readInt());
            // The average is (10 + 30) / 2 = 20 over the 2 offers of this definition.
            assertEquals(20, reply.readInt()); // average price
            assertEquals(2, reply.readInt()); // offers of this furni
            client.send(3018, -1, -1, listedName, 2);
            reply = client.expect(615);
            reply.readInt();
            assertEquals(cheap.offerId, reply.readInt());
            // Bounds 5 to 20 leave only the 10 offer, and the upper-cased name still matches.
            client.send(3018, 5, 20, listedName.toUpperCase(), 1);
            reply = client.expect(615);
            assertEquals(1, reply.readInt());
            assertEquals(cheap.offerId, reply.readInt());
        } finally {
            cheap.client.close();
            dear.client.close();
        }
    }

    @Test
    void purchasePaysAndShipsTheItemOnce() throws Exception {
        Seller seller = new Seller(def, 30);
        TestUser buyer = TestServer.createUser("default");
        try (GameClient client = buyer.login(); GameClient late = TestServer.createUser("default").login()) {
            // Result 1 is a successful buy; the buyer's 100 credits drop to 70.0, then a 101 reply
            // follows.
            assertEquals(1, buy(client, seller.offerId));
            assertEquals("70.0", client.expect(6).readStr());
            client.expect(101);
            TestServer.awaitValue(Integer.toString(buyer.id), "SELECT owner_id FROM items WHERE id=" + seller.itemId);
            TestServer.awaitValue("70", "SELECT credits FROM users WHERE id=" + buyer.id);
            // The purchase writes a transaction of minus the price.
            assertEquals(-30, TestServer.db().queryInt("SELECT amount FROM user_transactions WHERE user_id=" + buyer.id));
            // The offer is already sold, so a second buyer gets result 2.
            assertEquals(2, buy(late, seller.offerId));
        } finally {
            seller.client.close();
        }
    }

    @Test
    void buyerWhoCannotPayGetsNothing() throws Exception {
        Seller seller = new Seller(def, 500);
        TestUser buyer = TestServer.createUser("default");
        try (GameClient client = buyer.login()) {
            // The 500 price exceeds the buyer's 100 credits and gives result 4; asking for the
            // balance with 8 shows nothing was taken, and no item reached the buyer.
            assertEquals(4, buy(client, seller.offerId));
            client.send(8);
            assertEquals("100.0", client.expect(6).readStr());
            assertEquals(0, TestServer.db().queryInt("SELECT COUNT(*) FROM items WHERE owner_id=" + buyer.id));
            assertFalse(Marketplace.getInstance().getOffer(seller.offerId).sold);
        } finally {
            seller.client.close();
        }
    }

    @Test
    void onlyTheSellerTakesBackAnUnsoldOffer() throws Exception {
        Seller seller = new Seller(def, 20), sold = new Seller(def, 20);
        TestUser other = TestServer.createUser("default");
        try (GameClient client = other.login()) {
            // A user other than the seller gets false back and the offer stays.
            client.send(3015, seller.offerId);
            GameClient.Reply reply = client.expect(614);
            assertEquals(seller.offerId, reply.readInt());
            assertFalse(reply.readBool());
            seller.client.send(3015, seller.offerId);
            reply = seller.client.expect(614);
            assertEquals(seller.offerId, reply.readInt());
            assertTrue(reply.readBool());
            // The successful take-back returns the item to the seller with a 101 reply and deletes
            // the offer row.
            seller.client.expect(101);
            TestServer.awaitValue(Integer.toString(seller.user.id), "SELECT owner_id FROM items WHERE id=" + seller.itemId);
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM marketplace_offers WHERE id=" + seller.offerId);
            assertEquals(1, buy(client, sold.offerId));
            // Once sold, even the seller's own take-back is refused and the item stays with the
            // buyer.
            sold.client.send(3015, sold.offerId);
            reply = sold.client.expect(614);
            assertEquals(sold.offerId, reply.readInt());
            assertFalse(reply.readBool());
            TestServer.awaitValue(Integer.toString(other.id), "SELECT owner_id FROM items WHERE id=" + sold.itemId);
        } finally {
            seller.client.close();
            sold.client.close();
        }
    }

    @Test
    void soldOfferOutlastsAReloadAndItsCreditsAreClaimedOnce() throws Exception {
        Seller seller = new Seller(def, 25);
        try (GameClient buyer = TestServer.createUser("default").login()) {
            assertEquals(1, buy(buyer, seller.offerId));
            TestServer.awaitValue("1", "SELECT sold FROM marketplace_offers WHERE id=" + seller.offerId);
            // The sold flag is polled into the table first, so after this reload the sold offer
            // must still be listed.
            Marketplace.getInstance().reload();
            seller.client.send(3019);
            GameClient.Reply reply = seller.client.expect(616);
            // The list starts with credits waiting and the offer count, then per offer its id,
            // state 2 for sold, 1, sprite id 5150 and price.
            assertEquals(25, reply.readInt()); // credits waiting
            assertEquals(1, reply.readInt());
            assertEquals(seller.offerId, reply.readInt());
            assertEquals(2, reply.readInt()); // sold
            assertEquals(1, reply.readInt());
            assertEquals(5150, reply.readInt());
            assertEquals(25, reply.readInt());
            seller.client.send(3016);
            // Claiming adds the 25 to the seller's 100 credits, giving 125.0; a second claim finds
            // nothing and sends no balance.
            assertEquals("125.0", seller.client.expect(6).readStr());
            seller.client.send(3016);
            seller.client.expectNone(6, 500);
            TestServer.awaitValue("125", "SELECT credits FROM users WHERE id=" + seller.user.id);
            // Claiming deletes the sold offer row and writes a transaction of plus 25.
            TestServer.awaitValue("0", "SELECT COUNT(*) FROM marketplace_offers WHERE id=" + seller.offerId);
            TestServer.awaitValue("25", "SELECT amount FROM user_transactions WHERE user_id=" + seller.user.id);
            seller.client.send(3019);
            reply = seller.client.expect(616);
            // Nothing is waiting afterwards: zero credits and zero offers.
            assertEquals(0, reply.readInt());
            assertEquals(0, reply.readInt());
        } finally {
            seller.client.close();
        }
    }
}

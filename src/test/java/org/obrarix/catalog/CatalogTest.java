/*
 * Builds one catalog tree for all tests: a root shop page with three children (chairs, lamps, and
 * a staff-only child) plus a staff-only root, with three chair products on the chairs page. The
 * tests then log in users who hold only the "default" right and check which pages they see, what a
 * page lists, and what a purchase does to replies, balances and rows. Every insert comes before
 * the two reloads in start, so the server's in-memory catalog includes these rows. Each test makes
 * its own user with 100 credits, so each balance starts from a known value.
 */
package org.obrarix.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.items.ItemManager;

class CatalogTest {
    /**
     * Unique names keep these pages apart from other rows, so the tests can search reply text for
     * them.
     */
    static String shop = TestServer.unique("shop"), chairs = TestServer.unique("chairs"), staff = TestServer.unique("staff"), staffChild = TestServer.unique("staffchild"), lamps = TestServer.unique("lamps");
    static int def, shopId, chairsId, staffId, byCredits, byPixels, tooDear;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        // The definition is inserted directly, without a reload. The reload at the end of start
        // loads it.
        def = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags) VALUES ('chair',4711,'SC')");
        // A parent of -1 is used here for top-level pages. The staff root is made the same way.
        shopId = page(-1, shop, "");
        chairsId = page(shopId, chairs, "default");
        // Only chairs gets ordernum 1. The index test expects lamps, which keeps the column
        // default, to come before chairs.
        TestServer.sql("UPDATE catalog_pages SET ordernum=1 WHERE id=" + chairsId);
        page(shopId, lamps, "default");
        // This staff-only page sits under a visible parent, so the right is checked for each page
        // and not only for roots.
        page(shopId, staffChild, "fuse_staff");
        staffId = page(-1, staff, "fuse_staff");
        // Product codes are "chair" plus the credit cost: chair10, chair0 and chair1000. A cost of
        // 1000 is more than the 100 credits a test user starts with.
        byCredits = product(chairsId, 10, 0);
        byPixels = product(chairsId, 0, 4);
        tooDear = product(chairsId, 1000, 0);
        ItemManager.getInstance().reloadDefinitions();
        Catalog.getInstance().reload();
    }

    static int page(int parent, String name, String right) {
        return TestServer.sql("INSERT INTO catalog_pages(parent_id,name,required_right,layout) VALUES (" + parent + ",'" + name + "','" + right + "','default_3x3')");
    }

    static int product(int page, int credits, int pixels) {
        return TestServer.sql("INSERT INTO catalog_products(page_id,code,definition_id,cost_credits,cost_pixels) VALUES (" + page + ",'chair" + credits + "'," + def + "," + credits + "," + pixels + ")");
    }

    @Test
    void indexShowsOnlyThePagesTheRightsAllow() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(101);
            String index = client.expect(126).text();
            assertTrue(index.contains(shop) && index.contains(chairs), index);
            assertFalse(index.contains(staff) || index.contains(staffChild), index);
            assertTrue(index.indexOf(lamps) < index.indexOf(chairs), "pages by ordernum: " + index);
        }
    }

    @Test
    void pageShowsItsProductsOnlyToUsersWithTheRight() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            client.send(102, chairsId);
            GameClient.Reply page = client.expect(127);
            assertEquals(chairsId, page.readInt());
            assertEquals("default_3x3", page.readStr());
            // The "\2" after each code matters because "chair10" is a prefix of "chair1000".
            // Without it, the first check would also pass on the dearer product alone.
            assertTrue(page.text().contains("chair10\2") && page.text().contains("chair1000\2"), page.text());
            client.send(102, staffId);
            // This waits 500 ms and asserts that no page reply comes for the staff page.
            client.expectNone(127, 500);
        }
    }

    @Test
    void purchaseWithCreditsShipsTheItemAndBills() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            client.send(100, chairsId, byCredits, "");
            client.expect(101);
            // The balance comes back as text: 100 - 10 = 90 gives "90.0". The database column
            // reads "90".
            assertEquals("90.0", client.expect(6).readStr());
            assertEquals(def, client.expect(67).readInt());
            // The credit and transaction rows are written through a queue, so both are polled. The
            // transaction amount is negative.
            TestServer.awaitValue("90", "SELECT credits FROM users WHERE id=" + user.id);
            TestServer.awaitValue("-10", "SELECT amount FROM user_transactions WHERE user_id=" + user.id);
            // A room_id of 0 marks an item in the inventory, as the pickup tests in RoomItemsTest
            // also check.
            int itemId = TestServer.db().queryInt("SELECT id FROM items WHERE room_id=0 AND definition_id=" + def + " AND owner_id=" + user.id);
            client.send(404);
            GameClient.Reply inventory = client.expect(140);
            // The first three fields are skipped. The fourth is the item count and the fifth is
            // the id of the new item.
            inventory.readStr();
            inventory.readInt();
            inventory.readInt();
            assertEquals(1, inventory.readInt());
            assertEquals(itemId, inventory.readInt());
        }
    }

    @Test
    void purchaseWithPixelsTakesPixels() throws Exception {
        TestUser user = TestServer.createUser("default");
        // Ten pixels less the cost of 4 leaves 6, which is the value reply 438 carries. Credits
        // stay at 100, giving "100 6".
        TestServer.sql("UPDATE users SET pixels=10 WHERE id=" + user.id);
        try (GameClient client = user.login()) {
            client.send(100, chairsId, byPixels, "");
            assertEquals(6, client.expect(438).readInt());
            client.expect(67);
            TestServer.awaitValue("100 6", "SELECT CONCAT(credits,' ',pixels) FROM users WHERE id=" + user.id);
        }
    }

    @Test
    void userWhoCannotPayGetsNothing() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            client.send(100, chairsId, tooDear, "");
            // Nothing is shipped. Message 8 then asks for the balance, which is still the starting
            // 100.
            client.expectNone(67, 500);
            client.send(8);
            assertEquals("100.0", client.expect(6).readStr());
            assertEquals(0, TestServer.db().queryInt("SELECT COUNT(*) FROM items WHERE owner_id=" + user.id));
            assertEquals(0, TestServer.db().queryInt("SELECT COUNT(*) FROM user_transactions WHERE user_id=" + user.id));
        }
    }

    @Test
    void specialPagesGiveTheirFixedData() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            // Neither request names a page. Each reply is compared field by field with fixed
            // values.
            client.send(3011);
            GameClient.Reply first = client.expect(612);
            assertEquals(1, first.readInt());
            client.send(473);
            GameClient.Reply second = client.expect(620);
            assertEquals(1, second.readInt());
            assertEquals(1, second.readInt());
            assertEquals(10, second.readInt());
            assertEquals(3064, second.readInt());
        }
    }
}

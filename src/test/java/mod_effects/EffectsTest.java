/*
 * Sets up a catalog page that sells an Effect definition with sprite id 28 for 5 credits. Buying
 * it adds an effect of 3600 seconds that c228 lists, c373 enables and c372 wears only once
 * enabled. The worn effect is sent again on entering another room. The second test seeds
 * user_effects rows to show that an expired effect is gone once the user is in, and that a
 * one-second effect ends after being enabled.
 */
package mod_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.catalog.Catalog;
import org.obrarix.items.ItemManager;

class EffectsTest {
    /**
     * Ids set once in start() and shared by both tests.
     */
    static int pageId, productId;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        // The sprite_id 28 is the effect id that the purchase and wearing messages report.
        int def = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags,class) VALUES ('fx_28',28,'E','Effect')");
        pageId = TestServer.sql("INSERT INTO catalog_pages(name,required_right,layout) VALUES ('" + TestServer.unique("effects") + "','default','default_3x3')");
        productId = TestServer.sql("INSERT INTO catalog_products(page_id,code,definition_id,cost_credits) VALUES (" + pageId + ",'fx_28'," + def + ",5)");
        // Both caches are reloaded so that the server sees the rows inserted above.
        ItemManager.getInstance().reloadDefinitions();
        Catalog.getInstance().reload();
    }

    @Test
    void boughtEffectIsListedEnabledWornAndWornAgainInTheNextRoom() throws Exception {
        TestUser user = TestServer.createUser("default");
        int firstRoom = TestServer.createRoom(user.id), nextRoom = TestServer.createRoom(user.id);
        try (GameClient client = user.login().enterRoom(firstRoom, "")) {
            // c100 buys the product, with an empty string as its last argument.
            client.send(100, pageId, productId, "");
            GameClient.Reply added = client.expect(461);
            assertEquals(28, added.readInt());
            // No row inserted here sets the duration of 3600.
            assertEquals(3600, added.readInt());
            client.send(228);
            GameClient.Reply effects = client.expect(460);
            assertEquals(1, effects.readInt());
            assertEquals(28, effects.readInt());
            assertEquals(3600, effects.readInt());
            assertTrue(effects.readBool()); // not enabled yet
            client.send(372, 28);
            client.expectNone(485, 500); // only an enabled effect is worn

            // c373 enables the effect and s462 echoes its id. The enabled flag is polled because
            // it reaches the database afterwards.
            client.send(373, 28);
            assertEquals(28, client.expect(462).readInt());
            TestServer.awaitValue("1", "SELECT enabled FROM user_effects WHERE user_id=" + user.id);
            client.send(372, 28);
            GameClient.Reply worn = client.expect(485);
            worn.readInt();
            assertEquals(28, worn.readInt());

            // Clearing before an entry that keeps its replies ensures that the s485 read next came
            // from entering the second room.
            client.clear();
            client.enterRoomKeepingReplies(nextRoom, "");
            worn = client.expect(485);
            worn.readInt();
            assertEquals(28, worn.readInt());
        }
    }

    @Test
    void expiredEffectIsGone() throws Exception {
        TestUser user = TestServer.createUser("default");
        // Effect 29 was enabled long ago with a duration of 60 seconds, so it is already expired.
        TestServer.sql("INSERT INTO user_effects(user_id,effect_id,total_duration,enabled,enabled_at) VALUES (" + user.id + ",29,60,1,'2000-01-01 00:00:00')");
        // Effect 30 lasts one second and is not enabled, so its time only starts once the test
        // enables it.
        TestServer.sql("INSERT INTO user_effects(user_id,effect_id,total_duration) VALUES (" + user.id + ",30,1)");
        String count = "SELECT COUNT(*) FROM user_effects WHERE user_id=" + user.id;
        try (GameClient client = user.login().enterRoom(TestServer.createRoom(user.id), "")) {
            TestServer.awaitValue("1", count); // expired before the login
            client.send(373, 30);
            client.expect(462);
            // When the second has run out, the server sends s463 with the ended effect's id, and
            // the row count then drops to zero.
            assertEquals(30, client.expect(463).readInt());
            TestServer.awaitValue("0", count);
            client.send(228);
            assertEquals(0, client.expect(460).readInt());
        }
    }
}

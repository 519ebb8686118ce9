/*
 * Buys a Trophy from a fresh catalog page with an inscription. It checks that the item's state
 * holds the buyer's name, the current date and the text, separated by tabs.
 */
package norberex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.catalog.Catalog;
import org.obrarix.util.GameUtil;

class TrophyTest {

    @Test
    void trophyKeepsTheBuyersInscription() throws Exception {
        TestServer.start();
        int trophy = TestServer.definition("trophy", "S", "Trophy", "");
        int pageId = TestServer.sql("INSERT INTO catalog_pages(parent_id,name,required_right,layout) VALUES (-1,'" + TestServer.unique("trophies") + "','default','default_3x3')");
        int productId = TestServer.sql("INSERT INTO catalog_products(page_id,code,definition_id,cost_credits) VALUES (" + pageId + ",'trophy'," + trophy + ",5)");
        Catalog.getInstance().reload();
        TestUser buyer = TestServer.createUser("default");
        try (GameClient client = buyer.login()) {
            // The third argument of c100 carries the inscription "Well done".
            client.send(100, pageId, productId, "Well done");
            client.expect(67);
            // The buyer is new and owns only the bought trophy, so the query by owner_id finds its
            // row.
            assertEquals(buyer.name + "\t" + GameUtil.getCurrentDate() + "\tWell done", TestServer.db().queryStr("SELECT state FROM items WHERE owner_id=" + buyer.id));
        }
    }
}

/*
 * Inserts a help category and two topics straight into the database. It then checks that the front
 * page (416/518) lacks the new title until an admin with reload_server runs ":reloadhelptool".
 * After the reload it checks the category list (417/519), the topics of one category (420/522) and
 * one topic's text (418/520). It also checks that 440 is answered as not implemented.
 */
package tortelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class HelpToolTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /** A list of topics (id, title) as "id:title ...". */
    private static String topics(Reply reply) {
        StringBuilder topics = new StringBuilder();
        for (int n = reply.readInt(); n > 0; n--)
            topics.append(reply.readInt()).append(':').append(reply.readStr()).append(' ');
        return topics.toString().trim();
    }

    @Test
    void helpToolServesItsTablesAfterReload() throws Exception {
        String title = TestServer.unique("Passwords");
        int category = TestServer.sql("INSERT INTO help_categories(name) VALUES ('Safety')");
        int important = TestServer.sql("INSERT INTO help_topics(category_id,title,text,type) VALUES (" + category + ",'" + title + "','Never share it.','important')");
        int issue = TestServer.sql("INSERT INTO help_topics(category_id,title,text,type) VALUES (" + category + ",'Lag','We know.','knownissue')");
        TestUser admin = TestServer.createUser("reload_server");
        try (GameClient client = admin.login().enterRoom(TestServer.createRoom(admin.id), "")) {
            client.send(416);
            // Rows inserted after start are not served until the reload below.
            assertFalse(client.expect(518).text().contains(title));
            client.send(52, ":reloadhelptool");
            assertTrue(client.expect(161).readStr().startsWith("Reloaded "));

            client.send(416);
            Reply front = client.expect(518);
            // Padding both sides with spaces makes a whole "id:title" token match, so for example
            // " 12:Lag " cannot match inside " 112:Lag ".
            assertTrue((" " + topics(front) + " ").contains(" " + important + ":" + title + " "));
            assertTrue((" " + topics(front) + " ").contains(" " + issue + ":Lag "));
            client.send(417);
            Reply categories = client.expect(519);
            // Stays -1 if the category is not listed, and becomes -2 if it is listed under another
            // name, so the assertion shows which case failed.
            int topicCount = -1;
            for (int n = categories.readInt(); n > 0; n--) {
                int id = categories.readInt();
                String name = categories.readStr();
                int count = categories.readInt();
                if (id == category)
                    topicCount = name.equals("Safety") ? count : -2;
            }
            assertEquals(2, topicCount);
            client.send(420, category);
            Reply inCategory = client.expect(522);
            assertEquals(category, inCategory.readInt());
            // Skips the category name that follows the id.
            inCategory.readStr();
            // Both topics come back in the order they were inserted, important first.
            assertEquals(important + ":" + title + " " + issue + ":Lag", topics(inCategory));
            client.send(418, important);
            Reply topic = client.expect(520);
            assertEquals(important, topic.readInt());
            assertEquals("Never share it.", topic.readStr());

            client.send(440);
            assertEquals("Not implemented in this build of ObraRix.", client.expect(161).readStr());
        }
    }
}

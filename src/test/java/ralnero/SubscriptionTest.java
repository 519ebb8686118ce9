/*
 * Checks that rights and subscription data follow the user_subscriptions rows. A subscription is
 * created that grants reload_server; one user gets a period ending about 40 days ahead and another
 * a period that ended a day ago. An admin first reloads the subscriptions so the server sees the
 * new rows. Each user then logs in, and the test compares the rights list in the 2 reply, the 7
 * data reply, and whether :reloadsubscriptions works for them.
 */
package ralnero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class SubscriptionTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void subscriptionRightsAndDataComeFromTheUsersSubscription() throws Exception {
        String sub = TestServer.unique("club");
        TestServer.sql("INSERT INTO subscriptions(id,name) VALUES ('" + sub + "','Club')");
        TestServer.sql("INSERT INTO subscription_rights(subscription_id,`right`) VALUES ('" + sub + "','reload_server')");
        TestUser member = TestServer.createUser(), expired = TestServer.createUser(), admin = TestServer.createUser("reload_server");
        // The member's period ends 39 days and 23 hours from now, which the 7 reply must report as
        // 40 days left; the expired period ended one day ago.
        TestServer.sql("INSERT INTO user_subscriptions VALUES (" + member.id + ",'" + sub + "',NOW() - INTERVAL 1 DAY,NOW() + INTERVAL 40 DAY - INTERVAL 1 HOUR),("
                + expired.id + ",'" + sub + "',NOW() - INTERVAL 40 DAY,NOW() - INTERVAL 1 DAY)");
        int roomId = TestServer.createRoom(admin.id);
        try (GameClient client = admin.login().enterRoom(roomId, "")) {
            client.send(52, ":reloadsubscriptions");
            assertEquals("Reloaded all subscriptions.", client.expect(161).readStr());
        }

        try (GameClient client = member.login()) {
            assertTrue(client.expect(2).text().contains("reload_server"));
            // The id is sent upper-cased, yet the reply must return it as stored, so the lookup
            // ignores case.
            client.send(26, sub.toUpperCase());
            Reply data = client.expect(7);
            assertEquals(sub, data.readStr());
            assertEquals(40, data.readInt());
            assertTrue(data.readBool());
            assertEquals(0, data.readInt());
            client.enterRoom(roomId, "");
            client.send(52, ":reloadsubscriptions");
            client.expect(161);
        }

        try (GameClient client = expired.login()) {
            // For the expired user the right is missing, the days left are 0 and the flag is
            // false, and the command falls through to ordinary chat.
            assertFalse(client.expect(2).text().contains("reload_server"));
            client.send(26, sub);
            Reply data = client.expect(7);
            data.readStr();
            assertEquals(0, data.readInt());
            assertFalse(data.readBool());
            client.enterRoom(roomId, "");
            client.send(52, ":reloadsubscriptions");
            client.expect(24);
            client.expectNone(161, 300);
        }
    }
}

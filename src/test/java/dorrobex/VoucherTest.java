/*
 * Checks end to end that a user holding the create_voucher right makes a 25-credit voucher through
 * a chat command, and that another user can redeem it exactly once. The redeemed balance is
 * checked in three places: the balance reply, the users table and the transaction log.
 */
package dorrobex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class VoucherTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void voucherMadeByChatCommandIsRedeemedOnceForCredits() throws Exception {
        TestUser staff = TestServer.createUser("default", "create_voucher");
        TestUser user = TestServer.createUser("default");
        try (GameClient staffClient = staff.login().enterRoom(TestServer.createRoom(staff.id), ""); GameClient client = user.login()) {
            staffClient.send(52, ":createvoucher 25");
            // The voucher code is read from the 161 reply's text as the part between its first two
            // single quotes.
            String code = staffClient.expect(161).readStr().split("'")[1];
            // Redemption waits until the vouchers row exists with data 25, so the redeem message
            // cannot arrive before the voucher is stored.
            TestServer.awaitValue("25", "SELECT data FROM vouchers WHERE code='" + code + "'");

            client.send(129, code);
            // A new user starts at 100 credits, so one redemption of 25 gives 125.0.
            assertEquals("125.0", client.expect(6).readStr());
            client.expect(212);
            client.send(129, code); // at once a second time: the code is gone
            assertEquals(1, client.expect(213).readInt());
            // Asking for the balance again shows it is still 125.0, so the refused second
            // redemption added nothing.
            client.send(8);
            assertEquals("125.0", client.expect(6).readStr());
            TestServer.awaitValue("125", "SELECT credits FROM users WHERE id=" + user.id);
            // GROUP_CONCAT would join a second transaction row with a comma, so this exact text
            // proves exactly one 25-credit row was logged.
            TestServer.awaitValue("25 Credit voucher (" + code + ")", "SELECT GROUP_CONCAT(amount,' ',description) FROM user_transactions WHERE user_id=" + user.id);
        }
    }
}

/*
 * Drives moderation end to end over real client connections and checks both the replies and the
 * database rows left behind. Helpers submit a help ticket and read its id from the database, skip
 * s530 broadcasts until the one for a given ticket arrives, and build a query showing a ticket's
 * status and picker. The tests cover picking, releasing and closing tickets, the info tools,
 * actions sent as messages, chat and remote commands, refusal of banned logins and of users
 * without rights. The server is started once, so each test creates its own users and rooms.
 */
package calrizo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.sessions.SessionManager;

class ModerationTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /** The next s530 about the ticket (mods get every ticket), read past its id. */
    static Reply ticket(GameClient mod, int ticketId) throws InterruptedException {
        // Broadcasts for tickets from other tests also reach this moderator, so the loop keeps
        // reading until the id matches. Because readInt consumes the id, the caller's first read
        // is the field after it.
        Reply reply;
        do
            reply = mod.expect(530);
        while (reply.readInt() != ticketId);
        return reply;
    }

    static int submitTicket(GameClient author, TestUser user, String text) throws Exception {
        // The ticket goes out with fixed values 0, 7 and 0 around the text, and a 321 reply
        // carrying 0 marks it as accepted.
        author.send(453, text, 0, 7, 0);
        assertEquals(0, author.expect(321).readInt());
        // The new ticket's id is read back as the highest id for this user, so the user must have
        // no other ticket inserted at the same time.
        return TestServer.db().queryInt("SELECT MAX(id) FROM moderation_tickets WHERE user_id=" + user.id);
    }

    static String status(int ticketId) {
        // CONCAT joins status and picker with a slash. For example, status 1 picked by user 12
        // reads "1/12", and an unpicked open ticket reads "0/0".
        return "SELECT CONCAT(status,'/',picker_id) FROM moderation_tickets WHERE id=" + ticketId;
    }

    @Test
    void helpTicketReachesModeratorsAndIsPickedReleasedAndClosed() throws Exception {
        TestUser mod = TestServer.createUser("fuse_mod");
        TestUser author = TestServer.createUser("default");
        int roomId = TestServer.createRoom(author.id);
        try (GameClient modClient = mod.login(); GameClient authorClient = author.login().enterRoom(roomId, "")) {
            // Logging in as a moderator first brings message 531 carrying -1.
            assertEquals(-1, modClient.expect(531).readInt());
            int id = submitTicket(authorClient, author, "someone is rude");
            Reply open = ticket(modClient, id);
            // The broadcast status is 1 for an open ticket and 2 for a picked one, while the
            // database stores 0 and 1 for the same states, as the checks below show. The 7 matches
            // the value the author sent.
            assertEquals(1, open.readInt());
            open.readInt();
            assertEquals(7, open.readInt());
            open.readInt();
            open.readInt();
            assertEquals(author.id, open.readInt());
            assertEquals(author.name, open.readStr());
            open.readInt();
            open.readStr();
            open.readInt();
            open.readStr();
            assertEquals("someone is rude", open.readStr());
            assertEquals(roomId, open.readInt());

            // Message 450 picks the ticket, 451 releases it and 452 closes it. Each pick or
            // release is broadcast again as 530.
            modClient.send(450, 1, id);
            assertEquals(2, ticket(modClient, id).readInt());
            TestServer.awaitValue("1/" + mod.id, status(id));
            modClient.send(451, 1, id);
            assertEquals(1, ticket(modClient, id).readInt());
            TestServer.awaitValue("0/0", status(id));
            modClient.send(450, 1, id);
            // Closing with first value 3 sends the author 540 carrying 0 and stores status 2,
            // keeping the picker id.
            modClient.send(452, 3, 1, id);
            assertEquals(0, authorClient.expect(540).readInt());
            TestServer.awaitValue("2/" + mod.id, status(id));
        }
    }

    @Test
    void ticketStatusRules() throws Exception {
        TestUser mod = TestServer.createUser("fuse_mod");
        TestUser user = TestServer.createUser("default");
        TestUser author = TestServer.createUser("default");
        int roomId = TestServer.createRoom(author.id);
        try (GameClient modClient = mod.login(); GameClient userClient = user.login(); GameClient authorClient = author.login()) {
            // A ticket sent before the author enters any room is refused, and no 321 reply arrives
            // for it.
            authorClient.send(453, "not in a room", 0, 7, 0);
            authorClient.enterRoom(roomId, "");
            authorClient.expectNone(321, 0);
            int id = submitTicket(authorClient, author, "first");
            // While the first ticket is still pending, a second one is answered by 321 carrying 1
            // and is not accepted.
            authorClient.send(453, "second", 0, 7, 0);
            assertEquals(1, authorClient.expect(321).readInt());
            // The pick sent by the user without moderator rights has no effect, so the row shows
            // the moderator as picker.
            userClient.send(450, 1, id);
            modClient.send(450, 1, id);
            TestServer.awaitValue("1/" + mod.id, status(id));
            // A 238 request from the author while the ticket is picked still leaves it for the
            // moderator to release to "0/0".
            authorClient.send(238);
            authorClient.expect(320);
            // Release and close requests from the plain user are ignored, and only the moderator's
            // release takes effect.
            userClient.send(451, 1, id);
            userClient.send(452, 1, 1, id);
            modClient.send(451, 1, id);
            TestServer.awaitValue("0/0", status(id));
            // Once the ticket is released, the author's 238 sets status 5 with no picker and sends
            // the author no 540.
            authorClient.send(238);
            authorClient.expect(320);
            TestServer.awaitValue("5/0", status(id));
            authorClient.expectNone(540, 0);
        }
    }

    @Test
    void pickedTicketStaysPickedAfterReloadAndOnlyItsPickerClosesIt() throws Exception {
        TestUser mod = TestServer.createUser("fuse_mod");
        TestUser other = TestServer.createUser("fuse_mod");
        TestUser author = TestServer.createUser("default");
        int roomId = TestServer.createRoom(author.id);
        try (GameClient modClient = mod.login(); GameClient authorClient = author.login().enterRoom(roomId, "")) {
            int id = submitTicket(authorClient, author, "help");
            modClient.send(450, 1, id);
            TestServer.awaitValue("1/" + mod.id, status(id));
            // Reloading pending tickets from the database must keep the pick: the second moderator
            // logs in and sees the ticket broadcast with status 2.
            ModerationCenter.getInstance().loadPendingTickets();
            try (GameClient otherClient = other.login()) {
                Reply picked = ticket(otherClient, id);
                assertEquals(2, picked.readInt());
                // The close from the moderator who did not pick is ignored. The picker's close
                // with first value 1 sends the author 540 carrying 1 and stores status 4.
                otherClient.send(452, 2, 1, id);
                modClient.send(452, 1, 1, id);
                assertEquals(1, authorClient.expect(540).readInt());
                TestServer.awaitValue("4/" + mod.id, status(id));
            }
        }
    }

    @Test
    void userInfoCarriesTheHistoryFromTheDatabase() throws Exception {
        TestUser mod = TestServer.createUser("fuse_mod");
        TestUser target = TestServer.createUser("default");
        // The user is seeded as registered two hours ago and last online 30 minutes ago, with two
        // tickets, one caution, two kicks and one expired ban.
        TestServer.sql("UPDATE users SET registered=NOW() - INTERVAL 2 HOUR, lastonline=NOW() - INTERVAL 30 MINUTE WHERE id=" + target.id);
        TestServer.sql("INSERT INTO moderation_tickets(user_id,status) VALUES (" + target.id + ",3),(" + target.id + ",2)");
        TestServer.sql("INSERT INTO system_actionlog(issuer_id,action,target_id,message) VALUES (1,'caution'," + target.id + ",'x'),(1,'kick',"
                + target.id + ",'y'),(1,'kick'," + target.id + ",'')");
        TestServer.sql("INSERT INTO moderation_bans(user_id,message,expires_at) VALUES (" + target.id + ",'old',NOW() - INTERVAL 1 DAY)");
        try (GameClient modClient = mod.login()) {
            modClient.send(454, target.id);
            Reply info = modClient.expect(533);
            assertEquals(target.id, info.readInt());
            assertEquals(target.name, info.readStr());
            // A delta of 1 absorbs a minute boundary crossed between the update and the query,
            // since 2 hours reads as 120 minutes.
            assertEquals(120, info.readInt(), 1);
            assertEquals(30, info.readInt(), 1);
            assertFalse(info.readBool());
            // The four counts 2, 1, 2 and 1 line up with the seeded tickets, cautions, kicks and
            // bans.
            assertEquals(2, info.readInt());
            assertEquals(1, info.readInt());
            assertEquals(2, info.readInt());
            assertEquals(1, info.readInt());
        }
    }

    @Test
    void roomVisitsAndRoomToolCarryTheDatabaseRows() throws Exception {
        TestUser mod = TestServer.createUser("fuse_mod");
        TestUser owner = TestServer.createUser("default");
        // The extra column list gives the room a description and tags, which the room tool must
        // echo.
        int roomId = TestServer.createRoom(owner.id, ",description,tags", ",'my place','cats,dogs'");
        String roomName = TestServer.db().queryStr("SELECT name FROM rooms WHERE id=" + roomId);
        try (GameClient modClient = mod.login(); GameClient ownerClient = owner.login().enterRoom(roomId, "")) {
            // The visit row is written after entry, so the test waits for it before requesting
            // 458.
            TestServer.awaitValue("1", "SELECT COUNT(*) FROM user_roomvisits WHERE user_id=" + owner.id);
            modClient.send(458, owner.id);
            Reply visits = modClient.expect(537);
            assertEquals(owner.id, visits.readInt());
            assertEquals(owner.name, visits.readStr());
            assertEquals(1, visits.readInt());
            assertFalse(visits.readBool());
            assertEquals(roomId, visits.readInt());
            assertEquals(roomName, visits.readStr());

            modClient.send(459, roomId);
            Reply tool = modClient.expect(538);
            assertEquals(roomId, tool.readInt());
            assertEquals(1, tool.readInt());
            assertTrue(tool.readBool());
            assertEquals(owner.id, tool.readInt());
            assertEquals(owner.name, tool.readStr());
            assertEquals(roomId, tool.readInt());
            assertEquals(roomName, tool.readStr());
            assertEquals("my place", tool.readStr());
            // The stored tags "cats,dogs" come back as a count of 2 followed by each tag.
            assertEquals(2, tool.readInt());
            assertEquals("cats", tool.readStr());
            assertEquals("dogs", tool.readStr());
            assertFalse(tool.readBool());
        }
    }

    @Test
    void roomActionsLockRenameAsInappropriateAndKick() throws Exception {
        TestUser mod = TestServer.createUser(2, "fuse_mod");
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        try (GameClient modClient = mod.login(); GameClient ownerClient = owner.login().enterRoom(roomId, "")) {
            // Message 460 with all three flags set kicks the owner with 18, locks the room with
            // state 1, replaces its name and description with fixed texts, and logs one roomkick
            // row against the room id.
            modClient.send(460, roomId, true, true, true);
            ownerClient.expect(18);
            TestServer.awaitValue("1/Inappropriate to hotel management/This room was renamed by a moderator.", "SELECT CONCAT_WS('/',state,name,description) FROM rooms WHERE id=" + roomId);
            TestServer.awaitValue("1", "SELECT COUNT(*) FROM system_actionlog WHERE action='roomkick' AND target_id=" + roomId);
        }
    }

    @Test
    void cautionMessageKickBanAndRoomAlertActOnTheTarget() throws Exception {
        TestUser mod = TestServer.createUser(2, "fuse_alert", "fuse_kick", "fuse_ban", "fuse_roomalert");
        TestUser target = TestServer.createUser("default");
        int roomId = TestServer.createRoom(target.id);
        try (GameClient modClient = mod.login().enterRoom(roomId, ""); GameClient targetClient = target.login().enterRoom(roomId, "")) {
            // A caution arrives as 139, a message as 161, the room alert sent with 200 as 139, and
            // a kick as 18 followed by 139 with the reason.
            modClient.send(461, target.id, "careful");
            assertEquals("careful", targetClient.expect(139).readStr());
            modClient.send(462, target.id, "hello there");
            assertEquals("hello there", targetClient.expect(161).readStr());
            modClient.send(200, 0, 3, "all of you");
            assertEquals("all of you", targetClient.expect(139).readStr());
            modClient.send(463, target.id, "out");
            targetClient.expect(18);
            assertEquals("out", targetClient.expect(139).readStr());
            // User actions are logged against the user id and room actions against the room id, so
            // the two queries split them with LIKE 'room%'.
            TestServer.awaitValue("caution:careful,alert:hello there,kick:out", "SELECT GROUP_CONCAT(action,':',message ORDER BY id) FROM system_actionlog WHERE action NOT LIKE 'room%' AND target_id=" + target.id);
            TestServer.awaitValue("1", "SELECT COUNT(*) FROM system_actionlog WHERE action='roomalert' AND target_id=" + roomId);
            // A ban for 2 hours sends 35 and closes the target. Expiry minus issue time is 120
            // minutes, and DIV 60 gives the stored 2.
            modClient.send(464, target.id, "cheating", 2);
            targetClient.expect(35);
            assertTrue(targetClient.awaitClosed());
            assertEquals("cheating/2/" + mod.id, TestServer.db().queryStr("SELECT CONCAT_WS('/',message,TIMESTAMPDIFF(MINUTE,issued_at,expires_at) DIV 60,issued_by) FROM moderation_bans WHERE user_id=" + target.id));
        }
    }

    @Test
    void chatCommandsAlertAndKickUsersAndRooms() throws Exception {
        TestUser mod = TestServer.createUser(2, "fuse_alert", "fuse_kick", "fuse_roomalert", "fuse_roomkick");
        TestUser target = TestServer.createUser("default");
        int roomId = TestServer.createRoom(target.id);
        try (GameClient modClient = mod.login().enterRoom(roomId, ""); GameClient targetClient = target.login().enterRoom(roomId, "")) {
            // The :alert chat command is logged as a caution, as the final query expects.
            modClient.send(52, ":alert " + target.name + " mind your words");
            assertEquals("mind your words", targetClient.expect(139).readStr());
            modClient.send(52, ":roomalert hotel closes");
            assertEquals("hotel closes", targetClient.expect(139).readStr());
            modClient.send(52, ":kick " + target.name);
            targetClient.expect(18);
            // The target enters the room again, so the :roomkick has someone to kick.
            targetClient.enterRoom(roomId, "");
            modClient.send(52, ":roomkick everyone out");
            targetClient.expect(18);
            assertEquals("everyone out", targetClient.expect(139).readStr());
            TestServer.awaitValue("caution,kick", "SELECT GROUP_CONCAT(action ORDER BY id) FROM system_actionlog WHERE action NOT LIKE 'room%' AND target_id=" + target.id);
            TestServer.awaitValue("roomalert,roomkick", "SELECT GROUP_CONCAT(action ORDER BY id) FROM system_actionlog WHERE action LIKE 'room%' AND target_id=" + roomId);
        }
    }

    @Test
    void remoteCommandsAlertAndKickUsersAndRooms() throws Exception {
        // This issuer holds only the default right, yet each remote command acts and leaves the
        // same log rows as the chat commands.
        TestUser mod = TestServer.createUser(2, "default");
        TestUser target = TestServer.createUser("default");
        int roomId = TestServer.createRoom(target.id);
        try (GameClient targetClient = target.login().enterRoom(roomId, "")) {
            TestServer.remote("ALERT", "" + mod.id, "" + target.id, "from the website");
            assertEquals("from the website", targetClient.expect(139).readStr());
            TestServer.remote("ROOMALERT", "" + mod.id, "" + roomId, "room notice");
            assertEquals("room notice", targetClient.expect(139).readStr());
            TestServer.remote("KICK", "" + mod.id, "" + target.id, "go");
            targetClient.expect(18);
            targetClient.enterRoom(roomId, "");
            TestServer.remote("ROOMKICK", "" + mod.id, "" + roomId, "all go");
            targetClient.expect(18);
            TestServer.awaitValue("caution,kick", "SELECT GROUP_CONCAT(action ORDER BY id) FROM system_actionlog WHERE action NOT LIKE 'room%' AND target_id=" + target.id);
            TestServer.awaitValue("roomalert,roomkick", "SELECT GROUP_CONCAT(action ORDER BY id) FROM system_actionlog WHERE action LIKE 'room%' AND target_id=" + roomId);
        }
    }

    @Test
    void banIsRefusedAtLoginUntilItExpires() throws Exception {
        // The banned user gets the id of a bystander's session: ending that session was the old slip
        int userId = Math.max(TestServer.db().queryInt("SELECT MAX(id) FROM users"),
                (int) SessionManager.getInstance().getAllSessions().stream().mapToLong(s -> s.id).max().orElse(0)) + 1;
        // The chosen user id is one above both the highest user id and the highest live session
        // id, so no existing row or session uses it yet.
        String ticket = TestServer.unique("ticket");
        TestServer.sql("INSERT INTO users(id,username,role_id,auth_ticket) VALUES (" + userId + ",'" + TestServer.unique("banned") + "',"
                + TestServer.createRole(1, "default") + ",'" + ticket + "')");
        TestServer.sql("INSERT INTO moderation_bans(user_id,message,expires_at) VALUES (" + userId + ",'spam',NOW() + INTERVAL 1 HOUR)");
        List<GameClient> bystanders = new ArrayList<GameClient>();
        // Anonymous connections, each answered by 257 after 206, are opened until some session id
        // reaches the banned user's id, so a bystander's session shares that number when the
        // banned login arrives.
        while (SessionManager.getInstance().getAllSessions().stream().noneMatch(s -> s.id >= userId)) {
            bystanders.add(new GameClient());
            bystanders.get(bystanders.size() - 1).send(206);
            bystanders.get(bystanders.size() - 1).expect(257);
        }
        try (GameClient client = new GameClient()) {
            client.send(415, ticket);
            // The banned login gets 35 with the kick text, then 161 with the ban text, and is
            // closed without ever receiving 3.
            assertEquals("A moderator has kicked you from the hotel:\rspam", client.expect(35).readStr());
            assertEquals("You have been banned: spam", client.expect(161).readStr());
            assertTrue(client.awaitClosed());
            client.expectNone(3, 0);
            // The bystander session whose id equals the banned user's id must survive the refusal.
            assertNotNull(SessionManager.getInstance().getSession(userId));
        } finally {
            for (GameClient bystander : bystanders)
                bystander.close();
        }
        // Once the expiry is moved one second into the past, the same ticket logs in again.
        TestServer.sql("UPDATE moderation_bans SET expires_at=NOW() - INTERVAL 1 SECOND WHERE user_id=" + userId);
        new GameClient().login(ticket).close();
    }

    @Test
    void usersWithoutTheRightsAreRefused() throws Exception {
        TestUser user = TestServer.createUser(2, "default");
        TestUser weakMod = TestServer.createUser(1, "fuse_kick");
        TestUser target = TestServer.createUser(1, "default");
        int roomId = TestServer.createRoom(target.id);
        try (GameClient client = user.login().enterRoom(roomId, ""); GameClient weakClient = weakMod.login();
                GameClient targetClient = target.login().enterRoom(roomId, "")) {
            // Every moderation request and the chat command come from a user holding only the
            // default right, and each must be ignored.
            client.send(454, target.id);
            client.send(459, roomId);
            client.send(461, target.id, "caution");
            client.send(463, target.id, "kick");
            client.send(464, target.id, "ban", 2);
            client.send(460, roomId, true, false, true);
            client.send(200, 0, 3, "room alert");
            client.send(52, ":alert " + target.name + " hi");
            // This user holds fuse_kick, yet the kick is still refused, with 161 naming the
            // missing permissions.
            weakClient.send(463, target.id, "kick");
            assertEquals("Moderation action failed, reason: insufficient permissions.", weakClient.expect(161).readStr());
            // The 451 reply to 436 is awaited so that the earlier requests have been handled
            // before the zero-wait expectNone checks run.
            client.send(436);
            client.expect(451);
            client.expectNone(531, 0);
            client.expectNone(533, 0);
            client.expectNone(538, 0);
            targetClient.expectNone(139, 200);
            targetClient.expectNone(18, 0);
            // The :alert from the user without rights reaches the target as ordinary chat.
            Reply chat = targetClient.expect(24);
            chat.readInt();
            assertEquals(":alert " + target.name + " hi", chat.readStr());
            // Neither a ban row nor a locked room state may have been written.
            assertEquals(0, TestServer.db().queryInt("SELECT COUNT(*) FROM moderation_bans WHERE user_id=" + target.id));
            assertEquals(0, TestServer.db().queryInt("SELECT state FROM rooms WHERE id=" + roomId));
        }
    }
}

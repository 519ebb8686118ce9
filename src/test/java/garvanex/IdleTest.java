/*
 * Tests the garvanex idle handling: a user falls asleep after idling, wakes on chat, and is kicked
 * after sleeping too long. Instead of waiting real minutes, the test sets the live avatar's
 * idleTime directly, counted in room pulses. It then watches the 486 sleep replies, which carry
 * the avatar id and a boolean.
 */
package garvanex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.GameUtil;

class IdleTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    static void expectSleep(GameClient client, int avatarId, boolean asleep) throws Exception {
        // Reads the next 486 reply and checks it names the given avatar with the expected sleep
        // flag.
        GameClient.Reply sleep = client.expect(486);
        assertEquals(avatarId, sleep.readInt());
        assertEquals(asleep, sleep.readBool());
    }

    @Test
    void anIdleUserFallsAsleepWakesOnChatAndIsKickedAfterSleepingTooLong() throws Exception {
        TestUser user = TestServer.createUser("default");
        int roomId = TestServer.createRoom(user.id);
        try (GameClient client = user.login().enterRoom(roomId, "")) {
            // The avatar object is the server's live one, so writing idleTime affects the next
            // room pulse.
            RoomUser avatar = SessionManager.getInstance().getSessionByUserId(user.id).getRoomUser();
            // Idle for 5 minutes, as counted in room pulses
            avatar.idleTime = GameUtil.secondsToRoomPulses(300);
            expectSleep(client, avatar.avatarId, true);
            // The visitor keeps the replies from entering, so the sleeping state must be sent to
            // newcomers as part of room entry.
            try (GameClient visitor = TestServer.createUser("default").login().enterRoomKeepingReplies(roomId, "")) {
                expectSleep(visitor, avatar.avatarId, true);
            }
            // Chatting counts as activity and triggers the wake-up reply.
            client.send(52, "back again");
            expectSleep(client, avatar.avatarId, false);
            // the idle time is reset once the wake-up is sent
            for (int tries = 0; tries < 500 && avatar.idleTime > GameUtil.secondsToRoomPulses(300); tries++)
                Thread.sleep(10);
            // Idle for 5 minutes awake and 10 asleep
            avatar.idleTime = GameUtil.secondsToRoomPulses(300) + GameUtil.secondsToRoomPulses(600);
            // Past both limits, the user is first put to sleep and then kicked: reply 18 followed
            // by the kick message in 161.
            expectSleep(client, avatar.avatarId, true);
            client.expect(18);
            assertEquals("Kicked by garvanex, you have been idle for too long.", client.expect(161).readStr());
        }
    }
}

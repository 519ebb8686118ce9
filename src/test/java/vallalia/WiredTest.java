/*
 * Exercises wired items: a trigger, its conditions and its actions placed on the same tile run as
 * one stack. start inserts one definition per class with classdata '2', sprite_id 77 and flags
 * "S^" for the wired classes, then reloads the definitions. Each test inserts its items into the
 * room in the database before anyone enters, so the room loads them with their data. Settings are
 * either given as JSON data or saved as a dialog would (3050 for a trigger, 3051 for an action)
 * through save. awaitTimer reads the live room, and awaitState filters state updates by item id.
 */
package vallalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.RoomManager;

class WiredTest {
    /**
     * Definition id for each class name, filled once in start and read by item.
     */
    private static final Map<String, Integer> defs = new HashMap<>();
    /**
     * Sent by save as a bare count of 0, meaning an empty list.
     */
    private static final int[] NONE = new int[0];

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        for (String cls : new String[] { "WiredUserSaysPhraseTrigger", "WiredUserEntersRoomTrigger", "WiredAtSetTimeTrigger",
                "WiredShowMsgAction", "WiredToggleItemsAction", "WiredTeleportToItemAction", "WiredMoveRotateItemsAction",
                "WiredResetTimersAction", "WiredRestoreItemsToSnapshotsAction", "WiredTriggeringUserOnItemCondition",
                "WiredTimerElapsedLessThanCondition", "SwitchState" })
            defs.put(cls, TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags,`class`,classdata) VALUES ('"
                    + TestServer.unique("wf") + "',77,'" + (cls.startsWith("Wired") ? "S^" : "S") + "','" + cls + "','2')"));
        // The server must know the new definitions before any room loads items that use them.
        ItemManager.getInstance().reloadDefinitions();
    }

    /** An item put into the room in the database, before the room loads. */
    private static int item(String cls, int roomId, int x, int y, String data) {
        // The item is tied to the room only through room_id, so it has to exist before the room
        // loads from the database.
        return TestServer.sql("INSERT INTO items(definition_id,room_id,x,y,state,data) VALUES (" + defs.get(cls) + "," + roomId + "," + x
                + "," + y + ",'0','" + data + "')");
    }

    /** Waits until the room's timer runs and has counted the pulses. */
    private static void awaitTimer(int roomId, int timerId, int pulses) throws InterruptedException {
        WiredTimer timer = (WiredTimer) RoomManager.getInstance().getRoomInstance(roomId, false).getItem(timerId);
        // Polls at most 100 times at 50 ms, about five seconds, and then returns even if the timer
        // never got there; the caller's later checks catch that case. With 0 pulses it only waits
        // for the timer to run.
        for (int tries = 0; tries < 100 && !(timer.isRunning() && timer.getElapsedTime() >= pulses); tries++)
            Thread.sleep(50);
    }

    /** Sends what a wired dialog sends: an int[] goes as its count and values. */
    private static void save(GameClient client, int type, Object... args) throws IOException {
        // For example, save(client, 3051, id, new int[] { 5, 1 }, "", new int[] { box }, 0, 0)
        // sends id, 2, 5, 1, "", 1, box, 0, 0.
        List<Object> flat = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof int[]) {
                flat.add(((int[]) arg).length);
                for (int value : (int[]) arg)
                    flat.add(value);
            } else {
                flat.add(arg);
            }
        }
        client.send(type, flat.toArray());
    }

    /** Waits for the state update (s88) of one item, skipping the flashes of the wired items. */
    private static String awaitState(GameClient client, int itemId, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        GameClient.Reply reply;
        // The wait shrinks each round, so all polls together stay within millis. Each 88 reply
        // starts with the item id and then the state. Updates for other items are skipped, and
        // null means none came in time.
        while ((reply = client.poll(88, end - System.currentTimeMillis())) != null) {
            if (reply.readStr().equals(Integer.toString(itemId)))
                return reply.readStr();
        }
        return null;
    }

    @Test
    void saidPhraseRunsTheStackAndTheChatStillGoesOut() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser guest = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int trigger = item("WiredUserSaysPhraseTrigger", roomId, 3, 3, "");
        int action = item("WiredShowMsgAction", roomId, 3, 3, "");
        try (GameClient client = owner.login().enterRoom(roomId, ""); GameClient other = guest.login().enterRoom(roomId, "")) {
            save(client, 3050, trigger, NONE, "Open sesame", NONE, 0);
            save(client, 3051, action, NONE, "The door opens", NONE, 0, 0);
            client.send(3053, trigger);
            GameClient.Reply dialog = client.expect(650);
            dialog.readBool();
            dialog.readInt();
            // The 77 is the sprite_id given to every definition in start, followed by the item and
            // the phrase just saved.
            assertEquals(0, dialog.readInt());
            assertEquals(77, dialog.readInt());
            assertEquals(trigger, dialog.readInt());
            assertEquals("Open sesame", dialog.readStr());

            // Only a user who may edit the item gets its dialog or changes it
            other.send(3053, trigger);
            save(other, 3050, trigger, NONE, "nothing", NONE, 0);
            other.expectNone(650, 500);
            other.send(52, "nothing here");
            // "nothing here" contains "nothing", so a missing whisper shows the guest's save did
            // not replace "Open sesame".
            other.expectNone(25, 500);
            client.clear();

            // The match ignores case and other words around the phrase. The chat still reaches the
            // owner unchanged, and the whisper goes only to the user who spoke.
            other.send(52, "well, OPEN SESAME!");
            GameClient.Reply chat = client.expect(24);
            chat.readInt();
            assertEquals("well, OPEN SESAME!", chat.readStr());
            GameClient.Reply whisper = other.expect(25);
            whisper.readInt();
            assertEquals("The door opens", whisper.readStr());
            client.expectNone(25, 300);
        }
    }

    @Test
    void enteringTheRoomTeleportsTheUserToTheItem() throws Exception {
        TestUser user = TestServer.createUser("default");
        int roomId = TestServer.createRoom(TestServer.createUser("default").id);
        int target = item("SwitchState", roomId, 6, 7, "");
        item("WiredUserEntersRoomTrigger", roomId, 3, 3, "");
        item("WiredTeleportToItemAction", roomId, 3, 3, "{\"ids\":[" + target + "]}");
        try (GameClient client = user.login().enterRoomKeepingReplies(roomId, "")) {
            // The user comes in at the door and ends on the target's tile at 6,7.
            assertTrue(client.statusAt(6, 7, GameClient.TIMEOUT));
        }
    }

    @Test
    void timerFiresAfterItsTimeAndTheResetStartsItAgain() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int timer = item("WiredAtSetTimeTrigger", roomId, 3, 3, "");
        int move = item("WiredMoveRotateItemsAction", roomId, 3, 3, "");
        item("WiredResetTimersAction", roomId, 3, 3, "");
        int box = item("SwitchState", roomId, 2, 8, "");
        try (GameClient client = owner.login().enterRoom(roomId, "")) {
            // Move east and turn clockwise, every 4 pulses
            save(client, 3051, move, new int[] { 5, 1 }, "", new int[] { box }, 0, 0);
            // The timer fires after 4 pulses, and the reset action on the same tile starts it
            // again, which lets a second move happen.
            save(client, 3050, timer, new int[] { 4 }, "", NONE, 0);
            // Nothing moves in the first second, before 4 pulses have passed.
            client.expectNone(95, 1000);
            // The box starts at 2,8 and moves one tile east each time: to 3 and then 4, with the
            // fifth value going 2 and then 4 as it turns.
            for (int x = 3; x <= 4; x++) {
                GameClient.Reply moved = client.expect(95);
                assertEquals(box, moved.readInt());
                moved.readInt();
                assertEquals(x, moved.readInt());
                assertEquals(8, moved.readInt());
                assertEquals(x == 3 ? 2 : 4, moved.readInt());
            }
        }
    }

    @Test
    void failingConditionStopsTheActions() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        // The user stands in the door (0,5): on the first stack's item, not on the second's
        int atDoor = item("SwitchState", roomId, 0, 5, "");
        int away = item("SwitchState", roomId, 9, 9, "");
        item("WiredUserSaysPhraseTrigger", roomId, 3, 3, "{\"txt\":\"alpha\"}");
        item("WiredTriggeringUserOnItemCondition", roomId, 3, 3, "{\"ids\":[" + atDoor + "]}");
        item("WiredShowMsgAction", roomId, 3, 3, "{\"txt\":\"A\"}");
        item("WiredUserSaysPhraseTrigger", roomId, 4, 4, "{\"txt\":\"beta\"}");
        item("WiredTriggeringUserOnItemCondition", roomId, 4, 4, "{\"ids\":[" + away + "]}");
        item("WiredShowMsgAction", roomId, 4, 4, "{\"txt\":\"B\"}");
        // A timer of 20 pulses with a condition of less than 4 pulses elapsed
        item("WiredUserSaysPhraseTrigger", roomId, 5, 5, "{\"txt\":\"gamma\"}");
        int timer = item("WiredAtSetTimeTrigger", roomId, 5, 5, "{\"prm\":[20]}");
        item("WiredTimerElapsedLessThanCondition", roomId, 5, 5, "{\"prm\":[4]}");
        item("WiredShowMsgAction", roomId, 5, 5, "{\"txt\":\"C\"}");
        try (GameClient client = owner.login().enterRoom(roomId, "")) {
            awaitTimer(roomId, timer, 0); // the timer starts on the room's first pulse
            client.send(52, "beta");
            client.send(52, "gamma");
            client.send(52, "alpha");
            // Had the "beta" stack run, B would arrive before C. Reading C and then A shows that
            // its condition, the user on the far item, stopped it.
            for (String text : new String[] { "C", "A" }) {
                GameClient.Reply whisper = client.expect(25);
                whisper.readInt();
                assertEquals(text, whisper.readStr());
            }
            // Once 4 pulses have elapsed, the "less than 4" condition fails and "gamma" no longer
            // whispers C.
            awaitTimer(roomId, timer, 4);
            client.send(52, "gamma");
            client.expectNone(25, 1000);
        }
    }

    @Test
    void delayedActionRunsLaterAndSettingsSurviveTheRoomUnloading() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int trigger = item("WiredUserSaysPhraseTrigger", roomId, 3, 3, "");
        int toggle = item("WiredToggleItemsAction", roomId, 3, 3, "");
        int lamp = item("SwitchState", roomId, 6, 6, "");
        try (GameClient client = owner.login().enterRoom(roomId, "")) {
            save(client, 3050, trigger, NONE, "lights", NONE, 0);
            // The 4 after the item list is the delay, which is why no state arrives in the first
            // second but "1" comes within the next three.
            save(client, 3051, toggle, NONE, "", new int[] { lamp }, 4, 0);
            client.send(52, "lights");
            assertEquals(null, awaitState(client, lamp, 1000));
            assertEquals("1", awaitState(client, lamp, 3000));
        }

        // Unloaded as the room pulse unloads an idle room, once the user has left
        TestServer.awaitValue("0", "SELECT online FROM users WHERE id=" + owner.id);
        TestServer.unloadRoom(roomId);
        // The toggled state and the trigger's phrase, stored as JSON with an empty prm list, are
        // both written back when the room unloads.
        TestServer.awaitValue("1", "SELECT state FROM items WHERE id=" + lamp);
        TestServer.awaitValue("{\"txt\":\"lights\",\"prm\":[]}", "SELECT data FROM items WHERE id=" + trigger);

        try (GameClient client = owner.login().enterRoom(roomId, "")) {
            client.send(3053, toggle);
            GameClient.Reply dialog = client.expect(651);
            dialog.readBool();
            dialog.readInt();
            // The reloaded dialog lists one selected item, the lamp, and further on the delay of
            // 4.
            assertEquals(1, dialog.readInt());
            assertEquals(lamp, dialog.readInt());
            dialog.readInt();
            assertEquals(toggle, dialog.readInt());
            dialog.readStr();
            for (int x = 0; x < 3; x++)
                dialog.readInt();
            assertEquals(4, dialog.readInt());
            client.send(52, "lights");
            // After reloading, the action still works and toggles the lamp back to "0".
            assertEquals("0", awaitState(client, lamp, 3000));
        }
    }

    @Test
    void snapshotActionRestoresTheRecordedItems() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int lamp = item("SwitchState", roomId, 6, 6, "");
        int snapshot = item("WiredRestoreItemsToSnapshotsAction", roomId, 3, 3, "");
        item("WiredUserSaysPhraseTrigger", roomId, 3, 3, "{\"txt\":\"undo\"}");
        try (GameClient client = owner.login().enterRoom(roomId, "")) {
            // Record state and position, not rotation
            save(client, 3051, snapshot, new int[] { 1, 0, 1 }, "", new int[] { lamp }, 0, 0);
            // Sent after the settings, so the snapshot is taken of the lamp just selected.
            client.send(3054, snapshot);
            client.send(392, lamp);
            assertEquals("1", awaitState(client, lamp, 3000));
            client.send(73, lamp, 8, 2, 2);
            client.expect(95);
            client.send(52, "undo");
            GameClient.Reply restored = client.expect(95);
            assertEquals(lamp, restored.readInt());
            restored.readInt();
            // The position returns to 6,6, but the fifth value stays 2 as set by the move because
            // rotation was not recorded. The state goes back to "0".
            assertEquals(6, restored.readInt());
            assertEquals(6, restored.readInt());
            assertEquals(2, restored.readInt());
            restored.readStr();
            restored.readInt();
            assertEquals("0", restored.readStr());
        }
    }
}

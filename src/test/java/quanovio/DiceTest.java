/*
 * Covers three item classes that yield a random value: a floor Dice, a floor SpinningBottle and a
 * wall WheelOfFortune, whose definitions are registered once for the class. Each test places items
 * in a fresh room, triggers them and reads the state from update replies, 88 for floor items and
 * 85 for wall items, first -1 and then the result. Unloading the room must then write the final
 * value to the state column of items, which awaitSaved polls for.
 */
package quanovio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.GameClient.Reply;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class DiceTest {
    static int dice, bottle, wheel;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        dice = TestServer.definition("dice", "S", "Dice", "");
        bottle = TestServer.definition("bottle", "S", "SpinningBottle", "");
        wheel = TestServer.definition("wheel", "I", "WheelOfFortune", "");
    }

    /**
     * Skips the first string of a floor-item update and returns the second, the item state.
     */
    static String floorState(Reply reply) {
        reply.readStr();
        return reply.readStr();
    }

    /**
     * A wall-item update carries a string, an int and another string before the state, so those
     * three fields are skipped.
     */
    static String wallState(Reply reply) {
        reply.readStr();
        reply.readInt();
        reply.readStr();
        return reply.readStr();
    }

    static void awaitSaved(int itemId, int value) throws Exception {
        TestServer.awaitValue(Integer.toString(value), "SELECT state FROM items WHERE id=" + itemId);
    }

    @Test
    void diceRollsOnlyNextToTheUserClosesAndKeepsTheResult() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int diceId = TestServer.item(dice, owner.id, "3", "");
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "").place(diceId, "2 5 0");
            client.send(76, diceId); // two tiles from the user in the door
            // Too far from the user, so no update may arrive during the 600 wait.
            client.expectNone(88, 600);
            // This 73 request carries 1,6, the tile diagonally beside the dice at 2,5, and the 95
            // reply is awaited before the next request; after it the dice does respond.
            client.send(73, diceId, 1, 6, 0);
            client.expect(95);
            // Closing with 77 shows state 0; a roll then shows -1 first and a value from 1 to 6 in
            // a second update.
            client.send(77, diceId);
            assertEquals("0", floorState(client.expect(88)));
            client.send(76, diceId);
            assertEquals("-1", floorState(client.expect(88)));
            int roll = Integer.parseInt(floorState(client.expect(88)));
            assertTrue(roll >= 1 && roll <= 6, "rolled " + roll);
            // The rolled value is checked in the database only after the room is unloaded.
            TestServer.unloadRoom(roomId);
            awaitSaved(diceId, roll);
        }
    }

    @Test
    void bottleAndWheelOfFortuneSpinToAValue() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int bottleId = TestServer.item(bottle, owner.id, "0", ""), wheelId = TestServer.item(wheel, owner.id, "0", "");
        try (GameClient client = owner.login()) {
            // The wheel is a wall item, so its position is a wall string rather than x y z.
            client.enterRoom(roomId, "").place(bottleId, "1 5 0").place(wheelId, ":w=2,3 l=10,20 r");
            client.send(392, bottleId, 0);
            assertEquals("-1", floorState(client.expect(88)));
            int bottleValue = Integer.parseInt(floorState(client.expect(88)));
            // The bottle's result lies between 0 and 7.
            assertTrue(bottleValue >= 0 && bottleValue <= 7, "bottle " + bottleValue);
            client.send(247, wheelId);
            assertEquals("-1", wallState(client.expect(85)));
            // The wheel's result arrives later, so poll waits up to 8000 for the second 85 update;
            // its range is 1 to 10.
            int wheelValue = Integer.parseInt(wallState(client.poll(85, 8000)));
            assertTrue(wheelValue >= 1 && wheelValue <= 10, "wheel " + wheelValue);
            TestServer.unloadRoom(roomId);
            awaitSaved(bottleId, bottleValue);
            awaitSaved(wheelId, wheelValue);
        }
    }
}

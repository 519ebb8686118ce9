/*
 * Tests pets from start to finish. It covers buying one from a catalog pet product, name checks,
 * race listing, placing and picking up, and room permission for pets. It also checks info and
 * commands, respect, saving on unload, chat commands and a staff command that creates a pet. A pet
 * definition, a catalog page and a 20-credit product are inserted once, and the definitions and
 * catalog are reloaded so the server sees them. Pets are inserted directly into the pets table.
 * Some tests inspect the server's live room avatars, while others check database columns with
 * awaitValue.
 */
package jalnevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;
import org.obrarix.catalog.Catalog;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;

class PetsTest {
    /**
     * Ids of the inserted pet definition, catalog page and product, shared by the tests that buy
     * from the catalog.
     */
    static int def, pageId, productId;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        def = TestServer.sql("INSERT INTO itemdefinitions(sprite,sprite_id,flags,class) VALUES ('a0 pet1',3001,'S','Pet')");
        // A unique page name keeps repeated runs from clashing with an existing page.
        pageId = TestServer.sql("INSERT INTO catalog_pages(parent_id,name,required_right,layout) VALUES (-1,'" + TestServer.unique("pets") + "','default','pets')");
        productId = TestServer.sql("INSERT INTO catalog_products(page_id,code,definition_id,cost_credits) VALUES (" + pageId + ",'a0 pet1'," + def + ",20)");
        // Both reloads are needed; without them the server would not know the new definition or
        // product.
        ItemManager.getInstance().reloadDefinitions();
        Catalog.getInstance().reload();
    }

    /** A pet of the owner, in the room (spawned when the room loads) or in the inventory (room 0). */
    static int pet(int ownerId, int roomId, int experience) {
        // Every inserted pet is named Rex with type 1, breed 3, energy 100 and position 5,5.
        // roomId 0 puts it in the inventory.
        return TestServer.sql("INSERT INTO pets(name,type,breed,color,owner_id,created_at,energy,experience,room_id,x,y) VALUES ('Rex',1,3,'ffffff',"
                + ownerId + ",NOW(),100," + experience + "," + roomId + ",5,5)");
    }

    /**
     * Returns a query, not a value, giving the pet's room, x and y as one space-separated string,
     * such as "0 5 5" for a new inventory pet.
     */
    static String place(int petId) {
        return "SELECT CONCAT_WS(' ',room_id,x,y) FROM pets WHERE id=" + petId;
    }

    static RoomAvatar avatar(int roomId, int petId) {
        // A pet's room avatar is found by the key "p" followed by its pet id. The room must
        // already be loaded.
        return RoomManager.getInstance().getRoomInstance(roomId, false).getAvatarByAvatarKey("p" + petId);
    }

    /** Waits for a status update (s34) of the avatar whose status contains the text. */
    static boolean status(GameClient client, int avatarId, String text, long millis) throws Exception {
        // One deadline covers the whole wait, so each poll gets only the time still left.
        long end = System.currentTimeMillis() + millis;
        GameClient.Reply reply;
        while ((reply = client.poll(34, end - System.currentTimeMillis())) != null) {
            // Every field of each record is read, even for other avatars, so the next record
            // starts at the right place. The status string is the seventh field.
            for (int n = reply.readInt(); n > 0; n--) {
                int id = reply.readInt();
                reply.readInt();
                reply.readInt();
                reply.readStr();
                reply.readInt();
                reply.readInt();
                if (reply.readStr().contains(text) && id == avatarId)
                    return true;
            }
        }
        // Reached when no 34 reply arrives before the deadline, or none of them matched.
        return false;
    }

    @Test
    void buyingAPetItemMakesAPetInThePetInventory() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            // The extra text gives the name, 3 and a colour on separate lines; the pet comes back
            // with type 1, breed 3 and that colour.
            client.send(100, pageId, productId, "Rex\n3\nffffff");
            GameClient.Reply added = client.expect(603);
            int petId = added.readInt();
            assertEquals("Rex", added.readStr());
            assertEquals(1, added.readInt());
            assertEquals(3, added.readInt());
            assertEquals("ffffff", added.readStr());
            client.expect(67);
            assertEquals("Rex 1 3 " + user.id, TestServer.db().queryStr("SELECT CONCAT_WS(' ',name,type,breed,owner_id) FROM pets WHERE id=" + petId));
            // The product costs 20, so the starting 100 credits drop to 80.
            TestServer.awaitValue("80", "SELECT credits FROM users WHERE id=" + user.id);
            // Buying a pet creates no furniture item for the buyer.
            assertEquals(0, TestServer.db().queryInt("SELECT COUNT(*) FROM items WHERE owner_id=" + user.id));

            client.send(3000);
            GameClient.Reply inventory = client.expect(600);
            // The pet inventory lists one pet, the one just bought.
            assertEquals(1, inventory.readInt());
            assertEquals(petId, inventory.readInt());
        }
    }

    @Test
    void petNamesAreCheckedAndABadNameBuysNothing() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login()) {
            // Only Rex2 is accepted (result 0). Empty, containing a space or a symbol, or 17
            // letters long, each gives 2.
            for (String name : new String[] { "Rex2", "", "Re x", "Rex!", "Abcdefghijklmnopq" }) {
                client.send(42, name);
                assertEquals(name.equals("Rex2") ? 0 : 2, client.expect(36).readInt(), name);
            }
            // One purchase has a name with a space and the other lacks the breed and colour lines;
            // each is refused with a 161 message.
            client.send(100, pageId, productId, "Re x\n3\nffffff");
            client.send(100, pageId, productId, "Rex");
            client.expect(161);
            client.expect(161);
            client.expectNone(603, 300);
            assertEquals(0, TestServer.db().queryInt("SELECT COUNT(*) FROM pets WHERE owner_id=" + user.id));
            // Credits stay at 100 because neither refused purchase charged anything.
            TestServer.awaitValue("100", "SELECT credits FROM users WHERE id=" + user.id);
        }
    }

    @Test
    void racesAreListedForAPetProduct() throws Exception {
        try (GameClient client = TestServer.createUser("default").login()) {
            // Races are asked for by the product code.
            client.send(3007, "a0 pet1");
            GameClient.Reply races = client.expect(827);
            assertEquals("a0 pet1", races.readStr());
            assertEquals(25, races.readInt());
            assertEquals(1, races.readInt());
            assertEquals(0, races.readInt());
            // A code without a matching pet type gets an error text, not a 827 reply.
            client.send(3007, "a0 pet13");
            assertEquals("Unknown pet type!", client.expect(161).readStr());
        }
    }

    @Test
    void petIsPlacedInTheOwnRoomSeenAndPickedUpAgain() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser visitor = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        // The pet starts in the inventory, at room 0, position 5,5.
        int petId = pet(owner.id, 0, 0);
        try (GameClient client = owner.login(); GameClient other = visitor.login()) {
            client.enterRoom(roomId, "");
            other.enterRoom(roomId, "");
            // The visitor's earlier replies are dropped, so the next 28 must come from the
            // placement.
            other.clear();
            client.send(3002, petId, 3, 4);
            assertEquals(petId, client.expect(604).readInt());
            GameClient.Reply seen = other.expect(28);
            assertEquals(1, seen.readInt());
            assertEquals(petId, seen.readInt());
            assertEquals("Rex", seen.readStr());
            // The placed pet's row holds the room and the requested 3,4.
            TestServer.awaitValue(roomId + " 3 4", place(petId));

            client.send(3003, petId);
            assertEquals(petId, client.expect(603).readInt());
            other.expect(29);
            // Picking the pet up resets its room and position to 0 0 0, not back to its original
            // 5,5.
            TestServer.awaitValue("0 0 0", place(petId));
        }
    }

    @Test
    void placingIsRefusedInARoomThatIsNeitherYoursNorAllowsPets() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser visitor = TestServer.createUser("default");
        int closed = TestServer.createRoom(owner.id);
        // The extra column and value create the room with allow_pets set to 1.
        int open = TestServer.createRoom(owner.id, ",allow_pets", ",1");
        int petId = pet(visitor.id, 0, 0);
        try (GameClient client = visitor.login()) {
            client.enterRoom(closed, "");
            client.send(3002, petId, 3, 4);
            client.expectNone(604, 500);
            // The refused placement left the row as inserted: room 0 at 5,5.
            assertEquals("0 5 5", TestServer.db().queryStr(place(petId)));

            client.enterRoom(open, "");
            client.send(3002, petId, 3, 4);
            assertEquals(petId, client.expect(604).readInt());
            TestServer.awaitValue(open + " 3 4", place(petId));
        }
    }

    @Test
    void infoAndCommandsOfAPetInTheRoom() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        // young has 0 experience and old has 60000.
        int young = pet(owner.id, roomId, 0), old = pet(owner.id, roomId, 60000);
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            client.send(3001, young);
            // The info reply gives, in order: id, name, level 1, 20, experience 0 and 100.
            GameClient.Reply info = client.expect(601);
            assertEquals(young, info.readInt());
            assertEquals("Rex", info.readStr());
            assertEquals(1, info.readInt());
            assertEquals(20, info.readInt());
            assertEquals(0, info.readInt());
            assertEquals(100, info.readInt());
            // a pet past the last level still gets its info
            client.send(3001, old);
            info = client.expect(601);
            info.readInt();
            info.readStr();
            // With 60000 experience the level is 18; the value after experience is 51900.
            assertEquals(18, info.readInt());
            info.readInt();
            assertEquals(60000, info.readInt());
            assertEquals(51900, info.readInt());

            client.send(3004, young);
            GameClient.Reply commands = client.expect(605);
            assertEquals(young, commands.readInt());
            // A count of 64 is followed by commands 0 to 63.
            assertEquals(64, commands.readInt());
            for (int cmd = 0; cmd < 64; cmd++)
                assertEquals(cmd, commands.readInt());
            assertEquals(0, commands.readInt()); // then the level 1 pet's one command
        }
    }

    @Test
    void respectTakesTheGiversPetRespectPoints() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser giver = TestServer.createUser("default");
        // The giver has a single pet respect point.
        TestServer.sql("UPDATE users SET petrespect_points=1 WHERE id=" + giver.id);
        int roomId = TestServer.createRoom(owner.id);
        int petId = pet(owner.id, roomId, 0);
        try (GameClient client = giver.login()) {
            client.enterRoom(roomId, "");
            client.send(3005, petId);
            GameClient.Reply respect = client.expect(606);
            // The 606 reply carries 1, the owner's id and the pet id.
            assertEquals(1, respect.readInt());
            assertEquals(owner.id, respect.readInt());
            assertEquals(petId, respect.readInt());
            client.send(3005, petId);
            // With no points left, the second respect gives no reply.
            client.expectNone(606, 500);
        }
        // Checked after logout: the spent point is saved as 0.
        TestServer.awaitValue("0", "SELECT petrespect_points FROM users WHERE id=" + giver.id);
    }

    @Test
    void petLeftInARoomIsSavedWhenItUnloadsAndBackWhenItLoads() throws Exception {
        TestUser owner = TestServer.createUser("default");
        // The owner can spend one point, so the saved row should show respect 1.
        TestServer.sql("UPDATE users SET petrespect_points=1 WHERE id=" + owner.id);
        int roomId = TestServer.createRoom(owner.id);
        int petId = pet(owner.id, 0, 0);
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            client.send(3002, petId, 3, 4);
            client.expect(604);
            client.send(3005, petId);
            client.expect(606);

            // unloaded as the pulse loop does with an idle room
            RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);
            // The live avatar's x and y are read before unloading, because the pet may have walked
            // away from 3,4.
            RoomAvatar pet = room.getAvatarByAvatarKey("p" + petId);
            TestServer.unloadRoom(roomId);
            // The row must keep the room, the last live position and the respect given.
            TestServer.awaitValue(roomId + " " + pet.x + " " + pet.y + " 1", "SELECT CONCAT_WS(' ',room_id,x,y,respect) FROM pets WHERE id=" + petId);

            client.clear();
            // Replies from room entry are kept so the pet spawned on load is seen in 28.
            client.enterRoomKeepingReplies(roomId, "");
            GameClient.Reply avatars = client.expect(28);
            assertEquals(1, avatars.readInt());
            assertEquals(petId, avatars.readInt());
        }
    }

    @Test
    void ownersChatCommandsChangeWhatThePetDoesAndItWalksOnItsOwn() throws Exception {
        TestUser owner = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        int petId = pet(owner.id, roomId, 0);
        TestServer.sql("UPDATE pets SET name='Gabi' WHERE id=" + petId); // a name holding the command word "ga"
        try (GameClient client = owner.login()) {
            client.enterRoom(roomId, "");
            RoomAvatar pet = avatar(roomId, petId);
            // Up to 30 seconds are allowed for the pet to start walking on its own, shown by an
            // "mv" status.
            assertTrue(status(client, pet.avatarId, "mv", 30000), "the pet never walked");

            // The pet named Gabi answers to "gabi", so names are matched regardless of case.
            client.send(52, "gabi volg");
            client.send(75, 8, 8);
            RoomAvatar me = RoomManager.getInstance().getRoomInstance(roomId, false).getUserByUserId(owner.id);
            // Waits up to 50 times 100 ms for the owner to reach 8,8 and the pet to come within
            // one tile of it.
            for (int tries = 0; tries < 50 && !(me.at(8, 8) && Math.abs(pet.x - 8) <= 1 && Math.abs(pet.y - 8) <= 1); tries++)
                Thread.sleep(100);
            assertTrue(Math.abs(pet.x - 8) <= 1 && Math.abs(pet.y - 8) <= 1, pet.x + "," + pet.y);

            // the pet stands still behind its owner, where following leads it
            for (int tries = 0; tries < 50 && !(pet.nextX == -1 && pet.path.isEmpty() && pet.at(pet.goalX, pet.goalY)); tries++)
                Thread.sleep(100);
            client.send(52, "gabi zit");
            // Sitting is seen as a "sit" status within 3 seconds.
            assertTrue(status(client, pet.avatarId, "sit", 3000));
        }
    }

    @Test
    void createPetCommandGivesAUserAPet() throws Exception {
        // The staff user needs the staff_catalog right for the command.
        TestUser staff = TestServer.createUser("default", "staff_catalog");
        TestUser user = TestServer.createUser("default");
        try (GameClient client = staff.login(); GameClient receiver = user.login()) {
            client.enterRoom(TestServer.createRoom(staff.id), "");
            // The command takes the receiver's name, the pet name, 2, 1 and a colour.
            client.send(52, ":createpet " + user.name + " Fido 2 1 aaaaaa");
            GameClient.Reply added = receiver.expect(603);
            int petId = added.readInt();
            assertEquals("Fido", added.readStr());
            // The new pet is stored with type 2, breed 1 and room 0, in the receiver's inventory.
            assertEquals("Fido 2 1 " + user.id + " 0", TestServer.db().queryStr("SELECT CONCAT_WS(' ',name,type,breed,owner_id,room_id) FROM pets WHERE id=" + petId));
        }
    }
}

package org.obrarix.rooms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class RoomEntryTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void guestRoomEntrySpawnsTheUserForTheOthers() throws Exception {
        TestUser owner = TestServer.createUser("default");
        TestUser guest = TestServer.createUser("default");
        int roomId = TestServer.createRoom(owner.id);
        try (GameClient ownerClient = owner.login(); GameClient guestClient = guest.login()) {
            ownerClient.enterRoom(roomId, "");
            ownerClient.clear();
            guestClient.enterRoom(roomId, "");
            GameClient.Reply spawn = ownerClient.expect(28);
            assertEquals(1, spawn.readInt());
            assertEquals(guest.id, spawn.readInt());
            assertEquals(guest.name, spawn.readStr());
            TestServer.awaitValue("2", "SELECT users_now FROM rooms WHERE id=" + roomId);
            guestClient.send(75, 5, 5);
            GameClient.Reply status = ownerClient.expect(34);
        }
    }
}

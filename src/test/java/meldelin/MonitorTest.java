/*
 * Zeroes the system_monitor row and reloads the modules. It then polls until, while a user sits in
 * a room, the row again shows online users, a peak at least that high, room instances, memory use
 * and database connections, each above zero.
 */
package meldelin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obrarix.GameClient;
import org.obrarix.ObraRix;
import org.obrarix.TestServer;
import org.obrarix.TestServer.TestUser;

class MonitorTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void theMonitorRowIsKeptCurrentByThePulse() throws Exception {
        TestUser user = TestServer.createUser("default");
        try (GameClient client = user.login().enterRoom(TestServer.createRoom(user.id), "")) {
            // Resetting first means the check below passes only after a fresh write.
            TestServer.sql("UPDATE system_monitor SET onlineusers=0,onlineusers_peak=0,roominstances=0,memusage=0,dbconnections=0 WHERE id=1");
            ObraRix.getInstance().getModMgr().reloadModules();
            TestServer.awaitValue("1", "SELECT onlineusers>0 AND onlineusers_peak>=onlineusers AND roominstances>0 AND memusage>0 AND dbconnections>0 FROM system_monitor WHERE id=1");
        }
    }
}

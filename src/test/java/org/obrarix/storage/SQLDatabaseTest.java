/*
 * Checks SQLDatabase without the game server, built from a settings file written by TestSettings.
 * execute goes through a query queue that writes later, so the first test polls until the row
 * appears, and it shows that closing the queue runs a DELETE still waiting in it. The second test
 * limits the pool to one connection and hands the connection held by the test to a thread that is
 * waiting for it.
 */
package org.obrarix.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.obrarix.TestSettings;
import org.obrarix.core.PropertiesBox;

class SQLDatabaseTest {
    @Test
    void queryAndQueuedExecuteAgainstTheDatabase() throws Exception {
        PropertiesBox props = new PropertiesBox();
        assertTrue(props.load(TestSettings.write().toString()));
        SQLDatabase db = new SQLDatabase(props);
        assertTrue(db.test());
        assertTrue(db.getQueryQueue().open());
        String key = "dbtest" + System.nanoTime();
        try {
            db.execute("INSERT INTO system_moduleconfig(module,`key`,`value`) VALUES ('dbtest','" + key + "','it works')");
            String value = null;
            // Up to 50 tries 100 ms apart, so the queued insert has about five seconds to arrive.
            for (int tries = 0; tries < 50 && value == null; tries++) {
                Thread.sleep(100);
                value = db.queryStr("SELECT `value` FROM system_moduleconfig WHERE `key`='" + key + "'");
            }
            assertEquals("it works", value);

            DatabaseResult result = db.query("SELECT module,`value` FROM system_moduleconfig WHERE `key`='" + key + "'");
            assertTrue(result.row());
            assertEquals("dbtest", result.getString("module"));
            // The result is released before the DELETE is queued.
            result.release();
            db.execute("DELETE FROM system_moduleconfig WHERE `key`='" + key + "'");
        } finally {
            db.getQueryQueue().close();
            // The check after finally runs on the closed pool, so queryInt gets a connection even
            // after closeAll.
            db.getConnMgr().closeAll();
        }
        // closing the queue ran the DELETE still waiting in it
        assertEquals(0, db.queryInt("SELECT COUNT(*) FROM system_moduleconfig WHERE `key`='" + key + "'"));
        // and a closed queue opens again
        assertTrue(db.getQueryQueue().open());
        db.getQueryQueue().close();
        db.getConnMgr().closeAll();
    }

    @Test
    void aCallerWaitingOnAFullPoolGetsTheConnectionReleased() throws Exception {
        PropertiesBox props = new PropertiesBox();
        // With db.maxconnections set to 1, the second getConnection must wait for the first
        // connection to be released.
        assertTrue(props.load(TestSettings.write("db.maxconnections", "1").toString()));
        DatabaseConnectionManager pool = new SQLDatabase(props).getConnMgr();
        assertTrue(pool.test());
        DatabaseConnection held = pool.getConnection();
        AtomicReference<DatabaseConnection> taken = new AtomicReference<DatabaseConnection>();
        Thread waiter = new Thread(() -> taken.set(pool.getConnection()));
        waiter.start();
        // The loop waits until the thread is waiting with a timeout inside getConnection, or has
        // ended, before the release.
        while (waiter.isAlive() && waiter.getState() != Thread.State.TIMED_WAITING)
            Thread.sleep(10);
        pool.releaseConnection(held);
        waiter.join();
        // assertSame shows the released connection object itself is handed on, not a new one.
        assertSame(held, taken.get());
        pool.closeAll();
    }
}

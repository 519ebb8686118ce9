/*
 * Pools JDBC connections, each wrapped in a DatabaseConnection, and lends each one to a single
 * caller at a time. getConnection reuses an available open entry, creates a new one while under
 * the maxConnections cap, or waits up to five seconds for a release. releaseConnection marks an
 * entry available again and wakes one waiter. The connections list is the shared state, and its
 * monitor guards both the list and each entry's availability flag. An optional low-priority
 * monitor thread, run through startMonitor, closes and drops entries that have been idle too long.
 */
package org.obrarix.storage;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obrarix.core.Logger;

public final class DatabaseConnectionManager implements Runnable {
    /**
     * Idle limit for the monitor sweep; it is checked every 30 seconds, so an unused connection is
     * closed somewhere between about 120 and 150 idle seconds.
     */
    private static final long MAX_IDLE_SECONDS = 120;

    private DatabaseEndpoint database;
    private String driver;
    /**
     * Zero or a negative value means no cap, because getConnection only waits when this is
     * positive; a negative value also makes the ArrayList constructor below throw
     * IllegalArgumentException.
     */
    private int maxConnections;

    /**
     * Set before the monitor thread starts and cleared by stopMonitor; run loops while it is true,
     * and it stops startMonitor from starting a second thread.
     */
    private boolean monitorAlive;
    private Thread monitorThread;

    /**
     * Ids for new connections, incremented under the list lock; ids are never reused, even after
     * entries are removed.
     */
    private int connectionCounter;
    /**
     * Its monitor is the lock for adding, removing and flagging entries, and it is also the object
     * that waiting callers in getConnection block on.
     */
    private List<DatabaseConnection> connections;

    public DatabaseConnectionManager(DatabaseEndpoint database, String driver, int maxConnections) {
        this.database = database;
        this.driver = driver;
        this.maxConnections = maxConnections;

        this.connections = new ArrayList<DatabaseConnection>(maxConnections);
    }

    /**
     * Returns true only if the driver class loads and registers and one pooled connection can be
     * obtained; that connection is released rather than closed, so a passing test leaves one idle
     * entry in the pool.
     */
    public boolean test() {
        String driverClassName = this.driver;

        try {
            // Needs a public no-argument constructor; a missing class, a failed construction or a
            // class that is not a Driver all land in the catch below.
            Driver driver = (Driver) Class.forName(driverClassName).newInstance();
            DriverManager.registerDriver(driver);
        } catch (Exception ex) {
            Logger.getInstance().error("DatabaseConnectionMgr", String.format("Can't find driver '%s', please copy the driver library to the local Java extensions directory (lib/ext).", driverClassName), null);
            return false;
        }

        DatabaseConnection test = getConnection();

        if (test != null) {
            releaseConnection(test);
            return true;
        }

        return false;
    }

    public void startMonitor() {
        if (!monitorAlive) {
            monitorThread = new Thread(this, "DatabaseConnectionManager monitor");
            monitorThread.setPriority(Thread.MIN_PRIORITY);
            // Set before start so the new thread's first loop check already sees true.
            monitorAlive = true;
            monitorThread.start();

            Logger.getInstance().info("DatabaseConnectionMgr", "Started connection monitor.");
        }
    }

    public void stopMonitor() {
        if (monitorAlive) {
            monitorAlive = false;
            // The interrupt ends run's 30-second sleep, so the thread exits now rather than after
            // the current wait.
            monitorThread.interrupt();

            Logger.getInstance().info("DatabaseConnectionMgr", "Stopped connection monitor.");
        }
    }

    /**
     * A close failure is printed and skipped so the remaining connections still get closed; the
     * list is then emptied, so later getConnection calls create fresh connections.
     */
    public void closeAll() {
        synchronized (connections) {
            for (DatabaseConnection conn : connections) {
                try {
                    conn.getInnerConnection().close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            connections.clear();

            Logger.getInstance().info("DatabaseConnectionMgr", "Closed all connections.");
        }
    }

    /**
     * Tries in order: an available entry that is still open, then a wait if the pool is full, then
     * a new connection; null means nothing was freed within 5 seconds or the driver failed.
     * Example: cap 2 with both lent out, a third caller waits; a release at 3 seconds notifies it
     * and the retry takes the freed entry.
     */
    public DatabaseConnection getConnection() {
        synchronized (connections) {
            Iterator<DatabaseConnection> iterator = connections.iterator();

            while (iterator.hasNext()) {
                DatabaseConnection conn = iterator.next();

                if (conn.isAvailable()) {
                    try {
                        // Entries closed underneath the pool are dropped instead of lent out;
                        // continue keeps scanning the rest.
                        if (conn.getInnerConnection().isClosed()) {
                            iterator.remove();
                            Logger.getInstance().warning("DatabaseConnectionMgr", String.format("Connection #%d was dead but still in the available connections list, removed.", conn.id));
                            continue;
                        }
                        
                        // Flipped while the lock is held, so no other thread can take the same
                        // entry.
                        conn.available(false);
                        return conn;
                    } catch (SQLException ex) {
                    }
                }
            }

            // With cap 0 this is skipped and a connection is always created.
            if (maxConnections > 0 && connections.size() >= maxConnections) {
                try {
                    // wait releases the list lock so releaseConnection can enter and notify; 5000
                    // ms is the longest a single attempt blocks.
                    connections.wait(5000);
                } catch (InterruptedException ex) {
                    // On interrupt the whole lookup is retried instead of returning null.
                    return getConnection();
                }

                // Woken by a released connection: take it
                for (DatabaseConnection conn : connections) {
                    // The retry goes back through the scan above, so the closed check and the flag
                    // change also apply to the freed entry.
                    if (conn.isAvailable())
                        return getConnection();
                }

                Logger.getInstance().warning("DatabaseConnectionMgr", "No available connections, not allowed to create a new connection and waiting for returning connections timed out.");
                return null;
            }

            try {
                // Runs while the list lock is held, so every other borrower and releaser blocks
                // until the driver returns.
                Connection innerConn = DriverManager.getConnection(database.url, database.username, database.password);
                // Post-increment, so the first connection gets id 0.
                DatabaseConnection conn = new DatabaseConnection(connectionCounter++, innerConn, this);
                conn.available(true);
                connections.add(conn);

                Logger.getInstance().debug("DatabaseConnectionMgr", "Created new connection.");
                // The new connection is now in the list as available, so the retry picks it up
                return getConnection();
            } catch (Exception ex) {
                Logger.getInstance().error("DatabaseConnectionMgr", "Could not create a new connection! JDBC reported: " + ex.getMessage(), null);
                return null;
            }
        }
    }

    /**
     * Does not check that the entry is open or in the list; a closed entry is caught the next time
     * getConnection scans it. notify wakes at most one waiting caller.
     */
    public void releaseConnection(DatabaseConnection conn) {
        if (conn == null)
            return;

        synchronized (connections) {
            conn.available(true);
            connections.notify();
        }
    }

    /**
     * The sleep comes before each sweep, so nothing is closed in the first 30 seconds after start;
     * an interrupt from stopMonitor breaks the loop.
     */
    public void run() {
        long cleanupInterval = 30000L;

        while (monitorAlive) {
            try {
                Thread.sleep(cleanupInterval);
            } catch (InterruptedException ex) {
                break;
            }

            int cleanedUpCount = 0;

            synchronized (connections) {
                Iterator<DatabaseConnection> iterator = connections.iterator();

                while (iterator.hasNext()) {
                    DatabaseConnection conn = iterator.next();

                    // Entries that are lent out are never closed by the sweep, however long they
                    // have been out.
                    if (conn.isAvailable() && conn.getIdleSeconds() > MAX_IDLE_SECONDS) {
                        // close only logs failures, so the entry is removed even if closing it
                        // threw.
                        this.close(conn);
                        iterator.remove();
                        cleanedUpCount++;
                    }
                }
            }

            if (cleanedUpCount > 0)
                Logger.getInstance().debug("DatabaseConnectionMgr", String.format("Cleaned up %d connection(s).", cleanedUpCount));
        }
    }

    private void close(DatabaseConnection conn) {
        try {
            conn.getInnerConnection().close();
        } catch (SQLException ex) {
            Logger.getInstance().warning("DatabaseConnectionMgr", String.format("Error closing database connection #%d.", conn.id));
        }
    }

    /**
     * Counts entries both lent out and available.
     */
    public int count() {
        return connections.size();
    }
}

/*
 * Holds one pooled JDBC connection with its id, owning manager, an availability flag and the time
 * that flag last changed; calling available flips the flag and restamps the time.
 */
package org.obrarix.storage;

import java.sql.Connection;

public final class DatabaseConnection {
    public final int id;

    private Connection conn;
    private DatabaseConnectionManager mgr;

    private long lastAccessTime;
    private boolean available;

    public DatabaseConnection(int id, Connection conn, DatabaseConnectionManager mgr) {
        this.id = id;
        this.conn = conn;
        this.mgr = mgr;
    }

    public Connection getInnerConnection() {
        return conn;
    }

    public DatabaseConnectionManager getMgr() {
        return mgr;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public long getIdleSeconds() {
        // Whole seconds since the last available call, truncated: 90,500 ms gives 90.
        return (System.currentTimeMillis() - lastAccessTime) / 1000;
    }

    public boolean isAvailable() {
        return available;
    }

    public void available(boolean isAvailable) {
        this.available = isAvailable;
        this.lastAccessTime = System.currentTimeMillis();
    }
}

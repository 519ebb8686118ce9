/*
 * Batches write SQL and runs it off the caller's thread. open borrows one pooled connection,
 * creates a single Statement on it and starts a low-priority thread that runs all queued SQL with
 * executeUpdate about once a second. close stops that thread, flushes what remains and returns the
 * connection. enqueue only appends to the shared list, so statements run in the order they were
 * added; only errors are reported, through the log, and no results are returned.
 */
package org.obrarix.storage;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.obrarix.core.Logger;

public final class DatabaseQueryQueue implements Runnable {
    private final SQLDatabase db;

    private DatabaseConnection conn;
    /**
     * Non-null exactly while the queue is open; isOpen relies on this.
     */
    private Statement st;

    /**
     * Shared by enqueue callers and the worker thread, and guarded by its own monitor.
     */
    private final List<String> queries;
    private boolean alive;
    private Thread thread;

    public DatabaseQueryQueue(SQLDatabase db) {
        this.db = db;
        this.queries = new ArrayList<String>(50);
    }

    /**
     * Returns false if already open, if no connection was available, or if creating the statement
     * failed; in the last case the connection goes back to the pool first.
     */
    public boolean open() {
        if (isOpen())
            return false;

        DatabaseConnection conn = db.getConnMgr().getConnection();

        if (conn == null) {
            Logger.getInstance().warning("DatabaseQueryQueue", "Could not open because no database connection was available.");
            return false;
        }

        try {
            this.st = conn.getInnerConnection().createStatement();
            // Both fields are set only after createStatement succeeds, so a failed open leaves the
            // queue closed.
            this.conn = conn;
        } catch (SQLException ex) {
            db.getConnMgr().releaseConnection(conn);
            Logger.getInstance().error("DatabaseQueryQueue", "Error creating statement!", ex);
            return false;
        }

        this.thread = new Thread(this, "DatabaseQueryQueue");
        this.thread.setPriority(Thread.MIN_PRIORITY);
        this.alive = true;
        this.thread.start();
        return true;
    }

    public void close() {
        if (!isOpen())
            return;

        this.alive = false;
        // The interrupt ends the worker's sleep; the final flush below runs on the caller's
        // thread.
        this.thread.interrupt();

        // Flush whatever is still queued before closing the statement
        this.process();

        try {
            this.st.close();
        } catch (SQLException ex) {
            Logger.getInstance().error("DatabaseQueryQueue", "Error closing statement.", ex);
        }
        this.st = null;

        db.getConnMgr().releaseConnection(conn);
    }

    /**
     * Accepted even while closed; that SQL waits until the queue is next opened.
     */
    public void enqueue(String sql) {
        synchronized (this.queries) {
            this.queries.add(sql);
        }
    }

    /**
     * A failing statement is logged and skipped, the rest still run, and the whole list is then
     * cleared, so failed SQL is not retried.
     */
    private void process() {
        if (queries.size() == 0)
            return;

        synchronized (this.queries) {
            for (String query : this.queries) {
                try {
                    this.st.executeUpdate(query);
                } catch (SQLException ex) {
                    Logger.getInstance().error("DatabaseQueryQueue", String.format("Error executing \"%s\", error message: %s.", query, ex.getMessage()), null);
                }
            }

            this.queries.clear();
        }
    }

    /**
     * Processes before sleeping, so SQL queued before open runs at once; new SQL waits up to about
     * one second.
     */
    public void run() {
        while (this.alive) {
            this.process();

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    public boolean isOpen() {
        return (this.st != null);
    }

    public SQLDatabase getDb() {
        return db;
    }
}

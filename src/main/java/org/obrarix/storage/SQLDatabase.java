/*
 * Builds the storage stack from properties and provides helpers that run SQL on pooled
 * connections. The constructor reads db.uid, db.pwd, db.url, db.driver and db.maxconnections
 * (default 0, meaning no cap) into an endpoint and a connection manager, and creates a query queue
 * tied to this object. execute hands writes to that queue. The other helpers borrow a connection,
 * run the SQL and return it in a finally block, except query, which leaves the connection with the
 * DatabaseResult. Errors go to onError and come back as fixed values rather than exceptions.
 */
package org.obrarix.storage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.obrarix.core.Logger;
import org.obrarix.core.PropertiesBox;

public final class SQLDatabase {
    private final DatabaseEndpoint endpoint;
    private final DatabaseConnectionManager connMgr;
    private final DatabaseQueryQueue queryQueue;

    public SQLDatabase(PropertiesBox props) {
        endpoint = new DatabaseEndpoint(props.get("db.uid"), props.get("db.pwd"), props.get("db.url"));
        connMgr = new DatabaseConnectionManager(endpoint, props.get("db.driver"), props.getInt("db.maxconnections", 0));
        // The queue borrows connections through this object's connMgr; it is not opened here, so
        // execute only stores SQL until getQueryQueue().open() runs.
        queryQueue = new DatabaseQueryQueue(this);
    }

    public boolean test() {
        return connMgr.test();
    }

    public void onError(SQLException ex) {
        Logger.getInstance().error("SQLDatabase", "Incoming error!", ex);
    }

    /**
     * Returns before the SQL runs; failures are only logged by the queue.
     */
    public void execute(String sql) {
        queryQueue.enqueue(sql);
    }

    /**
     * Returns the first generated key as an int: 0 if the statement produced no keys, -1 if no
     * connection was available or the SQL failed. Example: an insert that assigns id 42 returns
     * 42.
     */
    public int executeReturnKey(String sql) {
        DatabaseConnection conn = connMgr.getConnection();

        if (conn != null) {
            try (Statement st = conn.getInnerConnection().createStatement()) {
                st.execute(sql, Statement.RETURN_GENERATED_KEYS);
                
                ResultSet keys = st.getGeneratedKeys();

                if (!keys.next())
                    return 0;

                return keys.getInt(1);
            } catch (SQLException ex) {
                onError(ex);
            } finally {
                // finally runs on every path, including both returns inside try, so the borrowed
                // connection goes back to the pool each time.
                connMgr.releaseConnection(conn);
            }

            return -1;
        }

        return -1;
    }

    /**
     * On success the caller holds the connection until the result is released; on failure or with
     * no connection it returns the shared INVALID_RESULT instead of null.
     */
    public DatabaseResult query(String sql) {
        DatabaseConnection conn = connMgr.getConnection();

        if (conn != null) {
            try {
                // The connection is released by DatabaseResult.release()
                ResultSet rs = conn.getInnerConnection().createStatement().executeQuery(sql);
                return new DatabaseResult(conn, rs);
            } catch (SQLException ex) {
                onError(ex);
                // Released here only on failure; on success it stays borrowed.
                connMgr.releaseConnection(conn);
            }
        }

        return DatabaseResult.INVALID_RESULT;
    }

    /**
     * Reads the first column of the first row; no rows, no connection, an error and a stored 0 or
     * SQL NULL all give 0.
     */
    public int queryInt(String sql) {
        DatabaseConnection conn = connMgr.getConnection();

        if (conn != null) {
            try (Statement st = conn.getInnerConnection().createStatement()) {
                ResultSet rs = st.executeQuery(sql);

                if (!rs.next())
                    return 0;

                return rs.getInt(1);
            } catch (SQLException ex) {
                onError(ex);
            } finally {
                connMgr.releaseConnection(conn);
            }
        }

        return 0;
    }
    
    /**
     * Reads the first column of the first row as text; null for no rows, no connection, an error
     * or SQL NULL.
     */
    public String queryStr(String sql) {
        DatabaseConnection conn = connMgr.getConnection();

        if (conn != null) {
            try (Statement st = conn.getInnerConnection().createStatement()) {
                ResultSet rs = st.executeQuery(sql);

                if (!rs.next())
                    return null;

                return rs.getString(1);
            } catch (SQLException ex) {
                onError(ex);
            } finally {
                connMgr.releaseConnection(conn);
            }
        }

        return null;
    }

    public DatabaseEndpoint getEndpoint() {
        return endpoint;
    }

    public DatabaseConnectionManager getConnMgr() {
        return connMgr;
    }

    public DatabaseQueryQueue getQueryQueue() {
        return queryQueue;
    }
}

/*
 * Wraps a query's ResultSet together with the pooled connection it came from, turning every
 * SQLException into a logged error and a default value (false, 0 or null). A result built with the
 * no-argument constructor, such as INVALID_RESULT, is invalid, so every reader returns those
 * defaults without touching JDBC. Callers step through rows with row, read columns by name, may
 * run a follow-up query on the same statement, and call release to close the statement and return
 * the connection to its manager.
 */
package org.obrarix.storage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.obrarix.core.Logger;

public final class DatabaseResult {
    /**
     * Shared invalid result to return in place of a failed query; release on it does nothing.
     */
    public static final DatabaseResult INVALID_RESULT = new DatabaseResult();

    private final boolean valid;
    private DatabaseConnection conn; 
    private ResultSet rs;

    public DatabaseResult() {
        this.valid = false;
    }

    public DatabaseResult(DatabaseConnection conn, ResultSet rs) {
        this.conn = conn;
        this.rs = rs;
        this.valid = true;
    }

    public final void release() {
        if (this.valid) {
            try {
                this.rs.getStatement().close();

                // Closing comes first; if it throws, the catch skips the release call and only
                // logs.
                this.conn.getMgr().releaseConnection(this.conn);
            } catch (SQLException ex) {
                Logger.getInstance().error("DatabaseResult", "Error closing statement and releasing connection.", ex);
            }
        }
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final boolean row() {
        if (this.valid) {
            try {
                // Must be called before the first column read, since a JDBC cursor starts before
                // the first row.
                return this.rs.next();
            } catch (SQLException e) {
                onError("going to next row", e);
                return false;
            }
        }

        return false;
    }

    public final boolean getBoolean(String c) {
        if (this.valid) {
            try {
                return this.rs.getBoolean(c);
            } catch (SQLException e) {
                onError("getting boolean value", e);
                return false;
            }
        }

        return false;
    }

    public final byte getByte(String c) {
        if (this.valid) {
            try {
                return this.rs.getByte(c);
            } catch (SQLException e) {
                onError("getting byte value", e);
                return 0;
            }
        }

        return 0;
    }

    public int getInt(String c) {
        if (this.valid) {
            try {
                return this.rs.getInt(c);
            } catch (SQLException e) {
                onError("getting int value", e);
                return 0;
            }
        }

        return 0;
    }

    public final float getFloat(String c) {
        if (this.valid) {
            try {
                return this.rs.getFloat(c);
            } catch (SQLException e) {
                onError("getting float value", e);
                return 0F;
            }
        }

        return 0F;
    }

    public final long getLong(String c) {
        if (this.valid) {
            try {
                return this.rs.getLong(c);
            } catch (SQLException e) {
                onError("getting long value", e);
                return 0L;
            }
        }

        return 0L;
    }

    public final String getString(String c) {
        if (this.valid) {
            try {
                return this.rs.getString(c);
            } catch (SQLException e) {
                onError("getting string value", e);
                return null;
            }
        }

        return null;
    }

    public final Timestamp getTimestamp(String c) {
        if (this.valid) {
            try {
                return this.rs.getTimestamp(c);
            } catch (SQLException e) {
                onError("getting timestamp value", e);
                return null;
            }
        }

        return null;
    }

    public final long getTime(String c) {
        Timestamp t = getTimestamp(c);
        // A SQL NULL or a failed read gives 0 rather than epoch milliseconds.
        return (t != null ? t.getTime() : 0);
    }

    public final void query(String sql) {
        if (this.valid) {
            try {
                // Reuse the same statement for a follow-up query
                Statement st = this.rs.getStatement();
                // The old result set is closed before the statement is reused; if the new query
                // fails, rs stays the closed set, so later row calls log an error and return
                // false.
                this.rs.close();
                this.rs = st.executeQuery(sql);
            } catch (SQLException ex) {
                onError("executing additional query", ex);
            }
        }
    }

    /**
     * Shared by every reader so failures are logged with the operation name and the exception.
     */
    private final void onError(String operation, Exception ex) {
        Logger.getInstance().error("DatabaseResult", String.format("Error in operation '%s'.", operation), ex);
    }
}

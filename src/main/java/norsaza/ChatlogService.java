/*
 * Buffers chat entries in memory and writes them to the chatlog table as one JDBC batch. Any
 * thread may add entries through log, and processQueue later drains the whole buffer in a single
 * insert batch. Both methods lock on the queue list, so an add waits while a flush is running. The
 * single shared instance is reached through getInstance.
 */
package norsaza;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseConnection;

/**
 * Queues chatlog entries and writes them to the database in batches.
 */
public final class ChatlogService {
	
	private final List<ChatlogEntry> queue = new ArrayList<ChatlogEntry>();
	
	private ChatlogService() {
		// Nothing here.
	}
	
	public void log(ChatlogEntry chatlog) {
		synchronized (this.queue) {
			this.queue.add(chatlog);
		}
	}
	
	public void processQueue() {
		synchronized (this.queue) {
			if (!this.queue.isEmpty()) {
				DatabaseConnection conn = ObraRix.getInstance().getDb().getConnMgr().getConnection();
				
				// With no connection available the queue is left as it is, so the entries wait for
				// the next call.
				if (conn != null) {
					try (PreparedStatement query = conn.getInnerConnection().prepareStatement("INSERT INTO chatlog(user_id,room_id,timestamp,text) VALUES (?,?,?,?)")) {
						
						for (ChatlogEntry entry : this.queue) {
							query.setInt(1, entry.userId);
							query.setInt(2, entry.roomId);
							// The entry's time is carried over by its millisecond value from
							// getTime.
							query.setTimestamp(3, new Timestamp(entry.timestamp.getTime()));
							query.setString(4, entry.text);
							query.addBatch();
						}
						
						query.executeBatch();
					} catch (SQLException ex) {
						Logger.getInstance().error("ChatlogService", "Error bulk inserting chatlog queue!", ex);
					} finally {
						// The connection goes back in finally, so it is returned even when
						// preparing or executing the batch throws.
						ObraRix.getInstance().getDb().getConnMgr().releaseConnection(conn);
					}
					
					// This clear also runs after an SQLException, so entries from a failed batch
					// are not kept for another try.
					this.queue.clear();
				}
			}
		}
	}
	
	/* ------------- STATIC STUFF ------------- */
	
	private static final ChatlogService instance = new ChatlogService();
	
	public static final ChatlogService getInstance() {
		return instance;
	}
	
}

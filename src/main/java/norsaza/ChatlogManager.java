/*
 * Reads a room's chat history from the chatlog table joined with users, either by row count or by
 * time window. Each row becomes a ChatlogEntry through ChatlogEntry.parse. Both queries build SQL
 * from ints and formatted dates, and both release the result after reading it.
 */
package norsaza;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * Manages fetching chatlogs.
 */
public final class ChatlogManager {
	
	/**
	 * Returns the newest entries first, ordered by id, with at most maxAmount rows; for example,
	 * maxAmount 50 yields the room's 50 highest ids.
	 */
	public List<ChatlogEntry> getChatlogsForRoom(int roomId, int maxAmount) {
		List<ChatlogEntry> entries = new ArrayList<ChatlogEntry>();
		
		DatabaseResult result = ObraRix.getInstance().getDb().query(
				new StringBuilder("SELECT c.*,u.username FROM chatlog c JOIN users u ON u.id=c.user_id")
				.append(" WHERE c.room_id=")
				.append(roomId)
				.append(" ORDER BY id DESC LIMIT ")
				.append(maxAmount)
				.toString()
		);
		
		while (result.row())
			entries.add(ChatlogEntry.parse(result));
		result.release();
		
		return entries;
	}
	
	/**
	 * Both bounds are inclusive, and rows are ordered by timestamp descending with ties broken by
	 * id descending.
	 */
	public List<ChatlogEntry> getChatlogsForRoom(int roomId, long timeFrom, long timeTo) {
		List<ChatlogEntry> entries = new ArrayList<ChatlogEntry>();
		
		DatabaseResult result = ObraRix.getInstance().getDb().query(
				new StringBuilder("SELECT c.*,u.username FROM chatlog c JOIN users u ON u.id=c.user_id")
				.append(" WHERE c.room_id=")
				.append(roomId)
				.append(" AND c.timestamp >= '")
				.append(SQLHelper.formatDate(timeFrom))
				.append("' AND c.timestamp <= '")
				.append(SQLHelper.formatDate(timeTo))
				.append("' ORDER BY c.timestamp DESC, c.id DESC")
				.toString()
		);
		
		while (result.row())
			entries.add(ChatlogEntry.parse(result));
		result.release();
		
		return entries;
	}
	
	/* ------------- STATIC STUFF ------------- */
	
	private static final ChatlogManager instance = new ChatlogManager();
	
	/**
	 * Returns the single instance, which is created eagerly at class load.
	 */
	public static final ChatlogManager getInstance() {
		return instance;
	}
	
}

/*
 * Holds one chat line in plain public fields, which ChatlogManager fills from database rows.
 */
package norsaza;

import java.util.Date;

import org.obrarix.storage.DatabaseResult;

/**
 * Represents a chatlog entry.
 */
public final class ChatlogEntry {
	
	public int userId;
	public String username;
	public int roomId;
	public Date timestamp;
	public String text;
	
	/**
	 * Copies the current row by column name, so the caller must first move the result onto a row.
	 */
	public static final ChatlogEntry parse(DatabaseResult result) {
		ChatlogEntry entry = new ChatlogEntry();
		entry.userId = result.getInt("user_id");
		entry.username = result.getString("username");
		entry.roomId = result.getInt("room_id");
		entry.timestamp = result.getTimestamp("timestamp");
		entry.text = result.getString("text");
		return entry;
	}
	
}

/*
 * Records room visits in the user_roomvisits table and reads them back. The enter hook is expected
 * to insert a row with an entry timestamp, and the exit hook to stamp the exit time on an open row
 * for that user and room. The read methods return either the distinct recently visited rooms or
 * the raw visit rows, newest first. Request id 436 is bound to GetRecentRoomsHandler.
 */
package zenvanix;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * Logs entry and exit of real users in rooms, with entry/exit timestamps.
 */
@ModuleInfo(
	name 				= "zenvanix",
	description 			= "Logs entry and exit of real users in rooms, with entry/exit timestamps.",
	dependencies 			= {},
	url 				= "http://modules.example/zenvanix/",
	version 			= "1.0.0",
	author 				= "Jane Doe"
)
public final class zenvanix extends Module {
	/*-- Config Constants */
	private static final int MAX_LIST_SIZE = 50;
	
	/*-- Interface */
	public zenvanix() {
		getAutoLoader().msgHandler(436, new GetRecentRoomsHandler());
		getAutoLoader().eventListener(Session.onRoomEnter, new RoomEnterHook());
		getAutoLoader().eventListener(Session.onRoomExit, new RoomExitHook());
	}
	
	/*-- Methods */
	public static void logRoomEntry(int userId, int roomId) {
		ObraRix.getInstance().getDb().execute("INSERT INTO user_roomvisits(user_id,room_id,entry) VALUES ("+userId+","+roomId+",'"+SQLHelper.getDateTimeStr()+"')");
	}
	
	public static void logRoomExit(int userId, int roomId) {
		// Only a row whose exit is still NULL is updated, and at most one. The statement has no
		// ORDER BY, so if several visits to the same room are open, the database chooses which one
		// is closed.
		ObraRix.getInstance().getDb().execute("UPDATE user_roomvisits SET `exit` = '"+SQLHelper.getDateTimeStr()+"' WHERE user_id="+userId+" AND room_id="+roomId+" AND `exit` IS NULL LIMIT 1");
	}
	
	public static List<Room> getRecentGuestRoomsForUser(int userId) {
		List<Room> rooms = new ArrayList<Room>();
		List<Integer> exclude = new ArrayList<Integer>();
		// LIMIT is applied before duplicates are removed. The 50 newest visits to rooms 7, 3, 7, 9
		// give the list [7, 3, 9], so the result can hold fewer than 50 rooms. The inner join to
		// users drops rooms whose owner row is missing.
		DatabaseResult result = ObraRix.getInstance().getDb().query(
			"SELECT r.*,u.username AS owner,rv.entry FROM user_roomvisits rv JOIN rooms r ON r.id = rv.room_id JOIN users u ON u.id=r.owner_id WHERE rv.user_id="+userId+" ORDER BY rv.entry DESC LIMIT "+MAX_LIST_SIZE
		);
		
		while (result.row()) {
			int roomId = result.getInt("id");
			// A room seen again in an older visit is skipped, so each room appears once, at the
			// position of its newest visit.
			if (exclude.contains(roomId))
				continue;
				
			rooms.add(Room.parse(result));
			exclude.add(roomId);
		}
		result.release();
		return rooms;
	}
	
	public static List<RoomVisit> getLastRoomVisitsForUser(int userId, int maxAmount) {
		// maxAmount is used both as the list capacity and as the SQL LIMIT. A negative value makes
		// the ArrayList constructor throw IllegalArgumentException.
		List<RoomVisit> visits = new ArrayList<RoomVisit>(maxAmount);
		// Unlike the recent-rooms query, this one uses a LEFT JOIN to users, so a visit is kept
		// even when the room's owner row is missing. Repeat visits to the same room each produce
		// their own entry.
		DatabaseResult result = ObraRix.getInstance().getDb().query(
			"SELECT r.*,u.username AS owner,rv.entry,rv.exit FROM user_roomvisits rv JOIN rooms r ON r.id = rv.room_id LEFT JOIN users u ON u.id=r.owner_id WHERE rv.user_id="+userId+" ORDER BY rv.entry DESC LIMIT "+maxAmount
		);

		while (result.row()) {
			RoomVisit visit = new RoomVisit();
			visit.room 	= Room.parse(result);
			visit.entry = result.getTime("entry");
			// For a visit that is still in progress, the exit column is NULL until logRoomExit
			// fills it.
			visit.exit 	= result.getTime("exit");
			visits.add(visit);
		}
		result.release();
		return visits;
	}
}

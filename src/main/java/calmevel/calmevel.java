/*
 * Keeps each user's favorite rooms as rows of user_favoriterooms. The constructor binds a login
 * hook and three message handlers under their message ids. The static helpers read, insert and
 * delete rows keyed by user id and room id.
 */
package calmevel;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

@ModuleInfo(
	name = "calmevel",
	description = "Enables users to keep a list of favorite guestrooms.",
	author = "Sam 'Sammy'",
	url = "http://modules.example/calmevel/",
	version = "1.0.0",
	dependencies = {}
)
public final class calmevel extends Module
{
	public static final int MAX_FAVS_PER_USER = 30;

	public calmevel()
	{
		getAutoLoader().eventListener(Session.onLogin, new LoginHook());
		getAutoLoader().msgHandler(19, new AddFavoriteHandler());
		getAutoLoader().msgHandler(20, new RemoveFavoriteHandler());
		getAutoLoader().msgHandler(435, new GetFavoriteRoomsHandler());
	}

	// Returns the room ids in the order the query yields them, or an empty list when the user has
	// none. The result is released only after the loop has read every row.
	public static List<Integer> getFavoriteRoomsForUser(int userId)
	{
		List<Integer> favorites = new ArrayList<Integer>(3);
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT room_id FROM user_favoriterooms WHERE user_id=" + userId);
		while (result.row())
		{
			favorites.add(result.getInt("room_id"));
		}
		result.release();
		return favorites;
	}

	// Writes one row per call. No count or duplicate check happens here.
	public static void addFavoriteRoomForUser(int userId, int roomId)
	{
		ObraRix.getInstance().getDb().execute("INSERT INTO user_favoriterooms(user_id,room_id) VALUES (" + userId + "," + roomId + ")");
	}

	// Deletes only the row that matches both ids, so removing a room that isn't a favorite changes
	// nothing.
	public static void removeFavoriteRoomForUser(int userId, int roomId)
	{
		ObraRix.getInstance().getDb().execute("DELETE FROM user_favoriterooms WHERE user_id=" + userId + " AND room_id=" + roomId);
	}

}

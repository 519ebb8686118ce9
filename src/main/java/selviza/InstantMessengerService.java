package selviza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class InstantMessengerService {

	private final Map<Integer, MessengerBuddy> registry = new ConcurrentHashMap<Integer, MessengerBuddy>();

	private InstantMessengerService() {
	}

	/**
	 * Gets the buddy with userId from the registry, else will attempt to get it from persistent storage. Can also automatically increment the reference count if desired.
	 * @param userId the ID of the user to get
	 * @param attemptDbLoad if true, if the buddy is not in the registry, will try to get it from the DB
	 * @param incrementRef increment the reference count of the buddy?
	 * @return the MessengerBuddy object for user ID userId, or null if not found
	 */
	public MessengerBuddy getBuddy(int userId, boolean attemptDbLoad, boolean incrementRef) {
		MessengerBuddy buddy = registry.get(userId);

		if (buddy == null && attemptDbLoad) {
			DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT id,username,figure,motto,lastonline,im_blockrequests FROM users WHERE id=" + userId);

			if (result.row()) {
				buddy = MessengerBuddy.parse(result);

				registry.put(buddy.userId, buddy);
			}

			result.release();
		}

		if (incrementRef && buddy != null) {
			buddy.refCount++;
		}

		return buddy;
	}

	/**
	 * Gets the buddy list of a user
	 * @param userId the user ID
	 * @return a list of buddies for user ID userId
	 */
	public Map<Integer, MessengerBuddy> getBuddyListForUser(int userId) {
		Map<Integer, MessengerBuddy> buddies = new HashMap<Integer, MessengerBuddy>();

		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT u.id,u.username,u.figure,u.motto,u.lastonline,u.im_blockrequests FROM users u INNER JOIN user_imbuddies rel ON u.id=rel.user_id WHERE rel.user2_id=")
			.append(userId).append(" AND rel.accepted=1 UNION ALL SELECT u.id,u.username,u.figure,u.motto,u.lastonline,u.im_blockrequests FROM users u INNER JOIN user_imbuddies rel ON u.id=rel.user2_id WHERE rel.user_id=").append(userId)
			.append(" AND rel.accepted=1").toString());

		while (result.row()) {
			int buddyUserId = result.getInt("id");

			MessengerBuddy buddy = getBuddy(buddyUserId, false, true);

			if (buddy == null) {
				buddy = MessengerBuddy.parse(result);
				buddy.refCount++;

				registry.put(buddy.userId, buddy);
			}

			buddies.put(buddy.userId, buddy);
		}

		result.release();

		return buddies;
	}

	/**
	 * Gets all the buddy requests for a user
	 * @param userId the user ID
	 * @return a list of buddy requests for user ID userId
	 */
	public Map<Integer, String> getBuddyRequestsForUser(int userId) {
		Map<Integer, String> requests = new HashMap<Integer, String>();

		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT u.id,u.username FROM users u JOIN user_imbuddies rel ON u.id=rel.user_id WHERE rel.user2_id=")
			.append(userId).append(" AND rel.accepted=0").toString());

		while (result.row()) {
			requests.put(result.getInt("id"), result.getString("username"));
		}

		result.release();

		return requests;
	}

	/**
	 * Finds users which have usernames which begin with the supplied criteria
	 * @param criteria the query
	 * @return a list of results with the max size of 30 results
	 */
	public List<MessengerBuddy> getUserSearchResults(String criteria) {
		List<MessengerBuddy> buddies = new ArrayList<MessengerBuddy>();

		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT id,username,figure,motto,lastonline,im_blockrequests FROM users WHERE username LIKE '")
			.append(SQLHelper.escape(criteria)).append("%' LIMIT 30;").toString());

		while (result.row()) {
			MessengerBuddy buddy = getBuddy(result.getInt("id"), false, false);

			if (buddy == null) {
				buddy = MessengerBuddy.parse(result);
			}

			buddies.add(buddy);
		}

		result.release();

		return buddies;
	}

	/**
	 * Finds detailed info about a user
	 * @param username the username of the target user
	 * @return the detailed user info
	 */
	public MessengerBuddy getBuddyInfoByUsername(String username) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT id,username,figure,motto,lastonline,im_blockrequests FROM users WHERE username='")
			.append(SQLHelper.escape(username)).append("'").toString());

		MessengerBuddy buddy = result.row() ? MessengerBuddy.parse(result) : null;

		result.release();

		return buddy;
	}

	/**
	 * Creates a buddy request between user IDs 'fromUserId' and 'toUserId'
	 * @param fromUserId the ID of the user sending the request
	 * @param fromUsername the username of the user sending the request (used for online messenger updates)
	 * @param toUserId the ID of the user receiving the request
	 */
	public void createBuddyRequest(int fromUserId, String fromUsername, int toUserId) {
		ObraRix.getInstance().getDb().execute(new StringBuilder("DELETE FROM user_imbuddies WHERE ((user_id=").append(fromUserId)
			.append(" AND user2_id=").append(toUserId).append(") OR (user_id=").append(toUserId).append(" AND user2_id=")
			.append(fromUserId).append(")) AND accepted=0 LIMIT 1").toString());

		ObraRix.getInstance().getDb().execute(new StringBuilder("INSERT INTO user_imbuddies(user_id,user2_id)")
			.append(" VALUES (").append(fromUserId).append(",").append(toUserId).append(")").toString());

		MessengerBuddy receiver = getBuddy(toUserId, true, false);

		if (receiver != null && receiver.online()) {
			receiver.messenger.addRequest(fromUserId, fromUsername);
		}
	}

	/**
	 * Accepts a buddy request between user IDs 'fromUserId' and 'toUserId'
	 * @param toUserId the ID of the user receiving the request
	 * @param fromUserId the ID of user sending the request
	 */
	public void acceptBuddyRequest(int toUserId, int fromUserId) {
		ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE user_imbuddies SET accepted=1 WHERE user_id=")
			.append(fromUserId).append(" AND user2_id=").append(toUserId).toString());

		// Update toUserId (the user who is receiving the request)
		MessengerBuddy buddy;

		if ((buddy = getBuddy(toUserId, false, false)) != null && buddy.online()) {
			buddy.messenger.addBuddy(getBuddy(fromUserId, true, false));
		}

		// Update fromUserId (the user who sent the request)
		if ((buddy = getBuddy(fromUserId, false, false)) != null && buddy.online()) {
			buddy.messenger.addBuddy(getBuddy(toUserId, true, false));
		}
	}

	/**
	 * Deletes the relationship between user IDs 'userId1' and 'userId2'
	 * @param userId1 the ID of the first user
	 * @param userId2 the ID of the second user
	 */
	public void deleteRelation(int userId1, int userId2) {
		ObraRix.getInstance().getDb().execute(new StringBuilder("DELETE FROM user_imbuddies WHERE (user_id=")
			.append(userId1).append(" AND user2_id=").append(userId2).append(") OR (user_id=").append(userId2)
			.append(" AND user2_id=").append(userId1).append(") LIMIT 1").toString());
	}

	/**
	 * Removes all buddies from the registry which have no references (and thus not needed in memory)
	 */
	public void cleanup() {
		int removed = 0;
		Iterator<MessengerBuddy> it = registry.values().iterator();

		while (it.hasNext()) {
			MessengerBuddy buddy = it.next();

			if (buddy.refCount <= 0) {
				it.remove();

				removed++;
			}
		}

		if (removed > 0) {
			Logger.getInstance().debug("InstantMessengerService", String.format("Cleaned %d buddies.", removed));
		}
	}

	/**
	 * Clears the buddy registry
	 */
	public void clearRegistry() {
		registry.clear();
	}

	/**
	 * The number of buddies currently in the registry
	 * @return the registry size
	 */
	public int registrySize() {
		return registry.size();
	}

	private static final InstantMessengerService instance = new InstantMessengerService();

	public static final InstantMessengerService getInstance() {
		return instance;
	}

}

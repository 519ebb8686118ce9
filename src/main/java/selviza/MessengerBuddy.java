/*
 * Holds one user's public profile for messenger lists and tracks whether that user is online
 * through the attached messenger reference. Null means offline. parse builds an instance from a
 * database row, setOnline and setOffline switch the state, and serialize writes the profile into a
 * server message using online, inRoom and getLastOnlineTime.
 */
package selviza;

import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.GameUtil;

public final class MessengerBuddy implements SerializableObject {

	public int userId;
	public String username;
	public String figure;
	public String motto;
	private String lastOnline;
	public boolean blockRequests;

	public InstantMessenger messenger;

	/**
	 * How many usages does this buddy have? Used for the registry cleanup
	 */
	public int refCount;

	/**
	 * Stamps lastOnline with the current time on every call, so setOffline, which passes null,
	 * also records the moment the user went offline.
	 */
	public void setOnline(InstantMessenger messenger) {
		this.messenger = messenger;
		this.lastOnline = GameUtil.getCurrentDateTime();
	}

	public void setOffline() {
		setOnline(null);
	}

	public final boolean online() {
		if (messenger != null) {
			return true;
		}

		return false;
	}

	/**
	 * An online buddy reports the current time; an offline one reports the time stored at parse or
	 * at the last state change.
	 */
	public String getLastOnlineTime() {
		if (online()) {
			return GameUtil.getCurrentDateTime();
		}

		return lastOnline;
	}

	/**
	 * online() is checked first so that messenger is known to be non-null before getSession is
	 * called.
	 */
	public final boolean inRoom() {
		if (online() && messenger.getSession().inRoom()) {
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	* @see org.obrarix.communication.SerializableObject#serialize(org.obrarix.communication.ServerMessage)
	*/
	@Override
	public void serialize(ServerMessage msg) {
		msg.appendInt(userId);
		msg.appendStr(username);
		// Besides the profile fields, fixed values are written in set slots: true, false and two
		// empty strings.
		msg.appendBool(true);
		msg.appendBool(online());
		msg.appendBool(inRoom());
		msg.appendStr(figure);
		msg.appendBool(false);
		msg.appendStr(motto);
		msg.appendStr(getLastOnlineTime());
		msg.appendStr("");
		msg.appendStr("");
	}

	/**
	 * The new buddy has no messenger, so it counts as offline, and its refCount starts at 0.
	 */
	public static MessengerBuddy parse(DatabaseResult result) {
		MessengerBuddy buddy;

		buddy = new MessengerBuddy();
		buddy.userId = result.getInt("id");
		buddy.username = result.getString("username");
		buddy.figure = result.getString("figure");
		buddy.motto = result.getString("motto");
		buddy.lastOnline = GameUtil.formatDateTime(result.getTime("lastonline"));
		buddy.blockRequests = result.getBoolean("im_blockrequests");

		return buddy;
	}

}

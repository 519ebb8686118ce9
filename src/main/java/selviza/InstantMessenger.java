/*
 * Keeps one session's messenger state: its buddy map, pending requests, its own shared buddy entry
 * and a queue of buddies whose details must be pushed to the client. initialize must run first,
 * because it fills the maps that every other method reads, and offline undoes it. Reference counts
 * on the shared buddy objects rise when this messenger takes a buddy and fall when it lets go.
 * Changes reach the client by queuing with setUpdateNeeded and flushing with sendUpdates.
 */
package selviza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selviza.msgs.EMessengerMessage;

import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

public final class InstantMessenger {

	private final Session session;
	private boolean appearOffline;
	private MessengerBuddy self;

	private Map<Integer, MessengerBuddy> buddies;
	private Map<Integer, String> requests;

	private final List<MessengerBuddy> buddiesToUpdate;

	public InstantMessenger(Session session) {
		this.session = session;
		this.buddiesToUpdate = new ArrayList<MessengerBuddy>();
	}

	/**
	 * Loading the buddy list raises each buddy's reference count, and getBuddy with incrementRef
	 * raises self's, so offline lowers both.
	 */
	public void initialize() {
		buddiesToUpdate.clear();

		buddies = InstantMessengerService.getInstance().getBuddyListForUser(session.getUser().id);
		requests = InstantMessengerService.getInstance().getBuddyRequestsForUser(session.getUser().id);

		self = InstantMessengerService.getInstance().getBuddy(session.getUser().id, true, true);
		self.setOnline(this);

		updateStatus(true);
	}

	/**
	 * self is marked offline before updateStatus, so online buddies receive the offline state at
	 * once.
	 */
	public void offline() {
		self.refCount--;
		self.setOffline();

		updateStatus(true);

		for (MessengerBuddy buddy : buddies.values()) {
			buddy.refCount--;
		}

		buddies.clear();
		requests.clear();
	}

	public void addBuddy(MessengerBuddy buddy) {
		buddy.refCount++;

		setUpdateNeeded(buddy);

		sendUpdates();
	}

	/**
	 * The client is sent the removal even when the id was not in the map.
	 */
	public void removeBuddy(int userId) {
		MessengerBuddy buddy = buddies.get(userId);

		if (buddy != null) {
			buddy.refCount--;
			buddies.remove(userId);
		}

		// 1 change, 1 removal
		ServerMessage msg = new ServerMessage(EMessengerMessage.FriendListUpdate);
		msg.appendInt(0);
		msg.appendInt(1);
		msg.appendInt(-1);

		msg.appendInt(userId);

		session.send(msg);
	}

	public void addRequest(int fromUserId, String fromUsername) {
		requests.put(fromUserId, fromUsername);

		ServerMessage msg = new ServerMessage(EMessengerMessage.NewBuddyRequest);
		msg.appendInt(fromUserId);
		msg.appendStr(fromUsername);
		// The sender id is written twice, first as an int and then as a string.
		msg.appendStr(fromUserId);

		session.send(msg);
	}

	public void removeRequest(int fromUserId) {
		requests.remove(fromUserId);
	}

	public void deliverInstantMessage(int fromUserId, String text) {
		ServerMessage msg = new ServerMessage(EMessengerMessage.NewInstantMessage);
		msg.appendInt(fromUserId);
		msg.appendStr(text);

		session.send(msg);
	}

	public void updateStatus(boolean instantUpdate) {
		User thisUser = session.getUser();

		// Update details
		MessengerBuddy thisBuddy = InstantMessengerService.getInstance().getBuddy(thisUser.id, true, false);

		// If the registry now holds another object for this user, for example after clearRegistry
		// and a reload, the reference moves from the old self to the new one.
		if (thisBuddy != null && thisBuddy != self) {
			self.refCount--;

			self = thisBuddy;

			thisBuddy.refCount++;
		}

		thisBuddy.figure = thisUser.figure;
		thisBuddy.motto = thisUser.motto;

		// Update all buddies
		for (MessengerBuddy buddy : buddies.values()) {
			// Only online buddies have a messenger to queue into; with instantUpdate false the
			// change waits for that messenger's next sendUpdates.
			if (buddy.online()) {
				buddy.messenger.setUpdateNeeded(thisBuddy);

				if (instantUpdate) {
					buddy.messenger.sendUpdates();
				}
			}
		}
	}

	/**
	 * Null and already-queued buddies are ignored, so repeated calls send one entry per buddy;
	 * adding to buddies here is how addBuddy extends the list.
	 */
	private void setUpdateNeeded(MessengerBuddy buddy) {
		if (buddy == null) {
			return; 
		} else if (!buddiesToUpdate.contains(buddy)) {
			if (!buddies.containsKey(buddy.userId)) {
				buddies.put(buddy.userId, buddy);
			}

			buddiesToUpdate.add(buddy);
		}
	}

	/**
	 * With two buddies queued, the count field is 2, followed by two pairs of buddy data and
	 * false; clearing afterwards sends each change once.
	 */
	public void sendUpdates() {
		ServerMessage msg = new ServerMessage(EMessengerMessage.FriendListUpdate);
		msg.appendInt(0);

		msg.appendInt(buddiesToUpdate.size());
		msg.appendInt(0);

		for (MessengerBuddy buddy : buddiesToUpdate) {
			msg.appendObject(buddy);
			msg.appendBool(false);
		}

		session.send(msg);

		buddiesToUpdate.clear();
	}

	public Session getSession() {
		return session;
	}

	public boolean appearOffline() {
		return appearOffline;
	}

	public void appearOffline(boolean status) {
		appearOffline = status;
	}

	public boolean hasBuddy(int userId) {
		return buddies.containsKey(userId);
	}

	public MessengerBuddy getBuddy(int userId) {
		return buddies.get(userId);
	}

	public Collection<MessengerBuddy> getBuddies() {
		return buddies.values();
	}

	public boolean hasRequest(int fromUserId) {
		return requests.containsKey(fromUserId);
	}

	public Set<Map.Entry<Integer, String>> getRequests() {
		return requests.entrySet();
	}

}

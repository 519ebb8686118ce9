/*
 * Sends a fuse_mod holder message 533, which summarises a user: id and name, account age and time
 * since last online in minutes, an online flag, and moderation history counts. An unknown user id
 * gets no reply, and a user with no stored history is reported from a freshly constructed
 * UserModerationHistory.
 */
package calrizo.msgs;

import calrizo.ModerationCenter;
import calrizo.UserModerationHistory;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/**
 * Retrieves the user moderation history for the given user
 */
public class ModGetUserInfoHandler implements RequestHandler {
	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		if (!session.getUser().rights.contains("fuse_mod")) {
			return;
		}

		User user = UserManager.getInstance().getUserById(request.readInt());
		if (user == null) {
			return;
		}

		UserModerationHistory history = ModerationCenter.getInstance().getUserModerationHistory(user.id);
		if (history == null) {
			history = new UserModerationHistory();
		}
		long nowTime = System.currentTimeMillis();

		response.init(533);

		response.appendInt(user.id);
		response.appendStr(user.username);

		// Millisecond differences are turned into minutes and rounded up, so 90,000 ms becomes 1.5
		// and then 2, and any partial minute counts as a full one.
		response.appendInt((int) Math.ceil((nowTime - user.registeredTime) / 1000.0 / 60));
		response.appendInt((int) Math.ceil((nowTime - user.lastOnlineTime) / 1000.0 / 60));
		response.appendBool(user.onlineNow);

		response.appendInt(history.cfhs);
		response.appendInt(history.abusiveCfhs);
		response.appendInt(history.cautions);
		response.appendInt(history.bans);

		session.send(response);
	}
}

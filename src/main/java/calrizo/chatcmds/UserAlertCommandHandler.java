/*
 * Chat command that alerts one named user with a message, passing the issuer's id, the target
 * username and the text to the ModerationCenter singleton.
 */
package calrizo.chatcmds;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Handler of the user alert Chat Command
 */
public class UserAlertCommandHandler implements ChatCommandHandler {
	@Override
	public String getDescription() {
		return "Alerts a single user with a given message";
	}

	@Override
	public String getRequiredRight() {
		return "fuse_alert";
	}

	@Override
	public String[] getSyntax() {
		return new String[] { "username", "message" };
	}

	@Override
	public void handle(Session session, String[] args) throws GameError {
		// Arguments arrive in the order declared by getSyntax: username first, then the message.
		String username = args[0];
		String message = args[1];

		ModerationCenter.getInstance().issueUserAlert(session.getUser().id, username, message, true);
	}
}

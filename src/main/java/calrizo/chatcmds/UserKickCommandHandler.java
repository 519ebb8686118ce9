/*
 * Chat command that asks the moderation center to kick one user, named by username, on behalf of
 * the issuing user.
 */
package calrizo.chatcmds;

import calrizo.ModerationCenter;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Handler of the user kick Chat Command
 */
public class UserKickCommandHandler implements ChatCommandHandler {
	@Override
	public String getDescription() {
		return "Kicks a single user from the room, with a optional message";
	}

	@Override
	public String getRequiredRight() {
		return "fuse_kick";
	}

	@Override
	public String[] getSyntax() {
		return new String[] { "username", "-message" };
	}

	/**
	 * Processes the user kick chat command.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		// args[0] is the username and args[1] the message, in the order getSyntax lists them; this
		// passes a username string, whereas ModKickUserHandler passes a numeric user id.
		ModerationCenter.getInstance().issueUserKick(session.getUser().id, args[0], args[1]);
	}
}

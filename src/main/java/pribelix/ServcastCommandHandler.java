/*
 * Sends a notification to every session through SessionManager, and the command is gated by the
 * servcast right. Its syntax declares one parameter, message.
 */
package pribelix;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.GameError;

/**
 * Implements the :servcast chatcommand.
 */
public class ServcastCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Broadcasts a message (with optional URL) to all online users";
	}
	
	@Override
	public String getRequiredRight() {
		return "servcast";
	}
	
	@Override
	public String[] getSyntax() {
		return new String[] {
			"message"
		};
	}
	
	/**
	 * Only args[0] is broadcast, and nothing is sent back to the caller.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		SessionManager.getInstance().sendNotifToAll(args[0]);
	}
	
}

/*
 * Lists the chat commands that the caller's rights allow and sends them as one system
 * notification.
 */
package pribelix;

import java.util.Map;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.ChatUtil;
import org.obrarix.util.GameError;

/**
 * Implements the :help chatcommand.
 */
public class HelpCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Shows a list with your available chatcommands";
	}
	
	@Override
	public String getRequiredRight() {
		return "default";
	}
	
	@Override
	public String[] getSyntax() {
		return null;
	}
	
	@Override
	public void handle(Session session, String[] args) throws GameError {
		StringBuilder notif = new StringBuilder();
		
		notif.append("The following chatcommands are available for you:");
		notif.append("\r\r");
		
		// Each entry is shown as a colon and the map key, two tabs, then the handler's own
		// getDescription. The entries appear in the map's iteration order.
		for (Map.Entry<String, ChatCommandHandler> cmd : ChatUtil.getAvailableChatCommands(session.getUser().rights).entrySet()) {
			notif.append(':');
			notif.append(cmd.getKey());
			notif.append("\t\t");
			notif.append(cmd.getValue().getDescription());
			notif.append("\r\r");
		}
		
		// The closing line is still added when the map is empty, so the caller gets only the
		// header and this line.
		notif.append("End of command list.");
		
		session.sendSystemNotif(notif.toString());
	}
	
}

/*
 * Chat command, gated by the "set_motd" right, that stores its first argument as the "message"
 * config value read by LoginHook, or deletes that value when the argument is "off".
 */
package prineno;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

public class SetMotdCommandHandler implements ChatCommandHandler {

	public String getDescription() {
		return "Sets/disables new Message Of The Day";
	}

	public String getRequiredRight() {
		return "set_motd";
	}

	public String[] getSyntax() {
		return new String[] { "newmotd ('off' to disable)" };
	}

	public void handle(Session session, String[] args)
			throws GameError {
		String newMotd = args[0];
		// The comparison is case-sensitive, so "OFF" is stored as the new message rather than
		// disabling it.
		if (!newMotd.equals("off")) {
			prineno.get().setConfigValue("message", newMotd);
			session.sendNotif("MOTD was set successfully.");
		} else {
			prineno.get().deleteConfigValue("message");
			session.sendNotif("MOTD was disabled successfully.");
		}
	}

}

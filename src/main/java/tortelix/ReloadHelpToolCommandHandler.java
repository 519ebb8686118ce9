/*
 * Chat command that needs the reload_server right and takes no arguments. It reruns
 * HelpTool.reload and tells the caller how many categories and topics are now loaded.
 */
package tortelix;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

public class ReloadHelpToolCommandHandler implements ChatCommandHandler {

	@Override
	public String getDescription() {
		return "Reloads all categories and topics in the help tool (FAQ)";
	}

	@Override
	public String getRequiredRight() {
		return "reload_server";
	}

	@Override
	public String[] getSyntax() {
		return null;
	}

	@Override
	public void handle(Session session, String[] args) throws GameError {

		HelpTool.getInstance().reload();
		// The sizes are read after reload returns, so they describe the new data, for example
		// "Reloaded 3 categories and 12 topics."
		session.sendNotif(String.format("Reloaded %d categories and %d topics.",
			HelpTool.getInstance().getAllCategories().size(),
			HelpTool.getInstance().getAllTopics().size()));

	}

}

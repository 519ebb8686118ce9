/*
 * Reloads item definitions through ItemManager and then tells the calling session how many
 * definitions are now loaded. The command requires the reload_server right and ignores its
 * arguments.
 */
package pribelix;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.items.ItemManager;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Implements the :reloaditemdefs chatcommand.
 */
public class ReloadItemDefinitionsCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Reloads all item definitions";
	}
	
	@Override
	public String getRequiredRight() {
		return "reload_server";
	}
	
	@Override
	public String[] getSyntax() {
		return null;
	}
	
	/**
	 * The reload must run before getAllDefinitions() so that the reported count reflects the fresh
	 * data.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		ItemManager.getInstance().reloadDefinitions();
		
		session.sendNotif(String.format("Reloaded %d item definitions.", ItemManager.getInstance().getAllDefinitions().size()));
	}
	
}

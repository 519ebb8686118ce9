/*
 * Asks the module manager to reload its modules and then sends the caller the resulting module
 * count. The command needs the reload_server right and takes no arguments.
 */
package pribelix;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Implements the :reloadmodules chatcommand.
 */
public class ReloadModulesCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Reloads all enabled server modules";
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
	 * count() is read after reloadModules(), so the number describes the modules after reloading.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		ObraRix.getInstance().getModMgr().reloadModules();
		
		session.sendNotif(String.format("Reloaded %d modules.", ObraRix.getInstance().getModMgr().count()));
	}
	
}

/*
 * Reloads user roles through AccessControl and then notifies the caller of the new role count.
 * Access requires the reload_server right, and the command takes no arguments.
 */
package pribelix;

import org.obrarix.access.AccessControl;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Implements the :reloadroles chatcommand.
 */
public class ReloadUserRolesCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Reloads all user roles and associated rights";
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
	 * The count is taken after reloadUserRoles(), so the message reflects the roles as they stand
	 * after reloading.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		AccessControl.getInstance().reloadUserRoles();
		
		session.sendNotif(String.format("Reloaded %d user roles.", AccessControl.getInstance().getAllUserRoles().size()));
	}
	
}

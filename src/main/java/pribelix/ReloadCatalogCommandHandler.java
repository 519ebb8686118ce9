/*
 * Reloads the catalog and then reports the new page and product counts to the calling session. The
 * command is gated by the reload_server right, which the other reload commands share, and it takes
 * no syntax arguments.
 */
package pribelix;

import org.obrarix.catalog.Catalog;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Implements the :reloadcatalog chatcommand.
 */
public class ReloadCatalogCommandHandler implements ChatCommandHandler {
	
	@Override
	public String getDescription() {
		return "Reloads all catalog pages + products";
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
	 * Counts are read after reload(), so the notification shows the sizes after reloading.
	 */
	@Override
	public void handle(Session session, String[] args) throws GameError {
		Catalog.getInstance().reload();
		
		session.sendNotif(String.format("Reloaded %d pages and %d products.", Catalog.getInstance().getAllPages().size(), Catalog.getInstance().getAllProducts().size()));
	}
	
}

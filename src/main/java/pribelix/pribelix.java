/*
 * Registers nine chat commands in its constructor, each pairing a command word with a new handler
 * instance. Four of them are about, stats, help and servcast. The other five reload modules, user
 * roles, item definitions, the catalog and room models. The module keeps no state.
 */
package pribelix;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

/**
 * The Module class for pribelix.
 */
@ModuleInfo(
		name = "pribelix",
		description = "Contains the core chatcommands of ObraRix.",
		author = "Sam 'Sammy'",
		url = "http://modules.example/pribelix/",
		version = "1.0.0",
		dependencies = {}
)
public final class pribelix extends Module {
	
	// Only command words bound here are reachable through this module.
	public pribelix() {
		getAutoLoader().chatCmd("about", new AboutCommandHandler());
		getAutoLoader().chatCmd("stats", new StatsCommandHandler());
		getAutoLoader().chatCmd("help", new HelpCommandHandler());
		getAutoLoader().chatCmd("servcast", new ServcastCommandHandler());
		getAutoLoader().chatCmd("reloadmodules", new ReloadModulesCommandHandler());
		getAutoLoader().chatCmd("reloadroles", new ReloadUserRolesCommandHandler());
		getAutoLoader().chatCmd("reloaditemdefs", new ReloadItemDefinitionsCommandHandler());
		getAutoLoader().chatCmd("reloadcatalog", new ReloadCatalogCommandHandler());
		getAutoLoader().chatCmd("reloadmodels", new ReloadRoomModelsCommandHandler());
	}
	
}

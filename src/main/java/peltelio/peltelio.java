/*
 * Registers four remote commands in its constructor: SERVCAST, USERBALANCE, INVENTORY and
 * SHUTDOWN. Each command name is bound to its own new handler instance. The module has no load
 * step, pulse or state of its own.
 */
package peltelio;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "peltelio",
	description = "Contains the core remotecommands of ObraRix.",
	author = "Jamie 'Jay'",
	url = "http://modules.example/peltelio/",
	version = "1.0.0",
	dependencies = {}
)
public final class peltelio extends Module {
    
    public peltelio() {
        getAutoLoader().remoteCmd("SERVCAST", new ServcastHandler());
        getAutoLoader().remoteCmd("USERBALANCE", new UserBalanceUpdateHandler());
        getAutoLoader().remoteCmd("INVENTORY", new UserInventoryUpdateHandler());
        getAutoLoader().remoteCmd("SHUTDOWN", new ShutdownHandler());
    } // peltelio()
    
} // peltelio

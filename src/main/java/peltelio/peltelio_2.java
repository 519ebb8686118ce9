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
public final class peltelio_2 extends Module {
    
    public peltelio_2() {
        getAutoLoader().remoteCmd("SERVCAST", new ServcastHandler());
        getAutoLoader().remoteCmd("USERBALANCE", new UserBalanceUpdateHandler());
        getAutoLoader().remoteCmd("INVENTORY", new UserInventoryUpdateHandler());
    } // peltelio_2()
    
} // peltelio_2

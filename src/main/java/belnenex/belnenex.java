/*
 * Registers this module's two client message handlers, for IDs 421 and 482, with the auto loader
 * when the module is constructed.
 */
package belnenex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name = "belnenex",
                    description = "Logs various usage statistics as provided by the client.",
                    author = "Example Author",
                    url = "http://modules.example/belnenex/",
                    version = "1.0.0",
                    dependencies = {})
public final class belnenex extends Module {
    
    public belnenex() {
        // The auto loader dispatches each incoming message ID to the handler instance registered
        // for it.
        getAutoLoader().msgHandler(421, new ClientStatsHandler());
        getAutoLoader().msgHandler(482, new ClientActionHandler());
    }
}

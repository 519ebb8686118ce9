/*
 * Registers the "Trophy" item implementation with the auto loader; the trophy behaviour itself
 * lives in TrophyItem.
 */
package norberex;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(   name         = "norberex",
                        description  = "Enables support for trophy furniture items. " +
                                                "These items can be permanently inscribed at purchase.",
                        author      = "Example Author",
                        url              = "http://modules.example/norberex/",
                        version     = "1.0.0",
                        dependencies = { })
public final class norberex extends Module {

    public norberex() {
        // This is the only registration: no message handlers or hooks are added here.
        getAutoLoader().itemImpl("Trophy", TrophyItem.class);
    }
}

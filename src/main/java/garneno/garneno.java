/*
 * Registers the "SwitchState" item implementation with the auto loader; the module has no message
 * handlers of its own.
 */
package garneno;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "garneno",
    description = "Enables support for generic numerical switch furniture items.",
    author = "Example Author",
    url = "http://modules.example/garneno/",
    version = "1.0.0",
    dependencies = {}
)
public final class garneno extends Module
{
    public garneno()
    {
        // Items of type "SwitchState" are handled by SwitchStateItem.
        getAutoLoader().itemImpl("SwitchState", SwitchStateItem.class);
    }
}

/*
 * Registers the "TriggerEffect" item implementation and declares mod_effects as a dependency,
 * because these items turn on avatar effects.
 */
package norterio;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(   name         = "norterio",
                        description  = "Support for furniture items for room users to step on. " +
                                                "An avatar effect is is enabled on the user aslong as the user " +
                                                "remains on the item.",
                        author      = "Example Author",
                        url              = "http://modules.example/norterio/",
                        version     = "1.0.0",
                        dependencies = { "mod_effects" })
public final class norterio extends Module {
    
    public norterio() {
        // Items of type "TriggerEffect" are handled by TriggerEffectItem.
        getAutoLoader().itemImpl("TriggerEffect", TriggerEffectItem.class);
    }
}

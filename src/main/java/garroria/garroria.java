/*
 * Only declares module metadata; with no constructor body it registers no items, handlers or
 * hooks, and its url is empty.
 */
package garroria;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(name = "garroria",
        description = "Enables a range of premium features for players. This module was developed for hotel.example.",
        author = "Sam 'Sammy'",
        url = "",
        version = "1.0.0",
        dependencies = {}
)
public final class garroria extends Module {

}

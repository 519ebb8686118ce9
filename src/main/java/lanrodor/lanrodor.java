/*
 * Registers the "Gate" item implementation with the auto loader and declares the garneno module as
 * its one dependency.
 */
package lanrodor;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "lanrodor",
    description = "Enables support for gate furniture items that can have a persistent open/closed state.",
    author = "Sam 'Sammy'",
    url = "http://modules.example/lanrodor/",
    version = "1.0.0",
	dependencies = "garneno"
)
public final class lanrodor extends org.obrarix.modules.Module
{
    public lanrodor()
    {
        getAutoLoader().itemImpl("Gate", GateItem.class);
    }
}

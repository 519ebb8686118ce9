/*
 * Adds Freeze furniture. The constructor maps five implementation names to their item classes:
 * controller, scoreboard, gate, box and tile. The module registers no message handlers, event
 * listeners or load step of its own.
 */
package symelor;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "symelor",
    description = "Adds support for Freeze in guestrooms. Freeze is a game blabla.",
    author = "Sam 'Sammy'",
    url = "http://games.example/modules/symelor/",
    version = "1.0.0",
    dependencies = {}
)
public final class symelor extends org.obrarix.modules.Module
{
    public symelor()
    {
        getAutoLoader().itemImpl("FreezeController", FreezeController.class);
        getAutoLoader().itemImpl("FreezeScoreboard", FreezeScoreboard.class);
		getAutoLoader().itemImpl("FreezeGate", FreezeGate.class);
		getAutoLoader().itemImpl("FreezeBox", FreezeBox.class);
		getAutoLoader().itemImpl("FreezeTile", FreezeTile.class);
	}
}

/*
 * Registers a "Decoration" item implementation and one handler for client message 66 when the
 * module is built.
 */
package brilevel;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "brilevel",
	description = "Enables support for room decoration items. These can be " +
			"either wallpaper, floor or room landscapes.",
	author = "Jamie 'Jay'",
	url = "http://modules.example/brilevel/",
	version = "1.0.0",
	dependencies = {}
)
public final class brilevel extends Module {

	public brilevel() {
		// Items of the "Decoration" type are handled by DecorationItem.
		getAutoLoader().itemImpl("Decoration", DecorationItem.class);
		getAutoLoader().msgHandler(66, new ApplyRoomDecoration());
	} // brilevel()
	
} // brilevel

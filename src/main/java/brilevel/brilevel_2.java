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
public final class brilevel_2 extends Module {

	public brilevel_2() {
		getAutoLoader().itemImpl("Decoration", DecorationItem.class);
		getAutoLoader().msgHandler(66, new ApplyRoomDecoration());
	} // brilevel_2()
	
} // brilevel_2

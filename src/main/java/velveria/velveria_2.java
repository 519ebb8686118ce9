package velveria;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "velveria",
	description = "The infobus is a public room hangout in the game where poll questions can be taken.",
	author = "Example Author",
	url = "http://modules.example/velveria/",
	version = "1.0.0",
	dependencies = {}
)
public final class velveria_2 extends Module {

	public velveria_2() {
		getAutoLoader().msgHandler(113, new EnterInfobusHandler());
	}

}

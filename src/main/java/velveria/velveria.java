/*
 * Module that, when constructed, registers EnterInfobusHandler for client request id 113 and sets
 * up nothing else.
 */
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
public final class velveria extends Module {

	public velveria() {
		getAutoLoader().msgHandler(113, new EnterInfobusHandler());
	}

}

/*
 * Registers a single client message handler, for ID 230, with the auto loader when the module is
 * constructed.
 */
package jalrorio;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "jalrorio",
	description = "Adds support for user groups. A group has a name, description, badge, forum, homeroom, etc. A user can be a member of multiple groups.",
	author = "John Example",
	url = "http://habbo.example/modules/jalrorio/",
	version = "1.0.0",
	dependencies = {}
)
public final class jalrorio extends Module {

	public jalrorio() {

		// The group badges request (message 230) is the only message this module handles.
		getAutoLoader().msgHandler(230, new GetGroupBadgesHandler());

	}

}

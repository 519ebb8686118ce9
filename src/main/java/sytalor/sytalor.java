package sytalor;

import org.obrarix.communication.requests.room.items.ToggleItemHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

/**
 *   One Way Door mod.
 */
@ModuleInfo(name = "sytalor", description = "Enables support for the One Way Door / One Way Gate furniture item.", author = "Example Author", url = "http://modules.example/sytalor/", version = "1.0.0", dependencies = {})
public final class sytalor extends Module {
	/**
	 *   Initializes a new instance of the One Way Door mod.
	 */
	public sytalor() {
		// Item implementation loader.
		this.getAutoLoader().itemImpl("OneWayDoor", OneWayDoorItem.class);
		
		// Incoming message handler loader.
		this.getAutoLoader().msgHandler(232, new ToggleItemHandler());
	}
}

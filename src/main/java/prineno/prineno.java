/*
 * Runs a message-of-the-day module. Its constructor stores itself in a static field, hooks the
 * login event with LoginHook and registers the "motd" chat command. Its status string reads the
 * "message" config value through that static field.
 */
package prineno;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(name="prineno", description="Enables a Message Of The Day (MOTD) feature, which is a configured text message that shows to users upon login.", author="Sample Author", url="http://modules.example/prineno/", version="1.0.0", dependencies={})
public final class prineno extends Module {
	
	// Set in the constructor, so get() returns null before construction and the latest instance
	// after it.
	private static prineno instance;

	public prineno() {
		instance = this;
		getAutoLoader().eventListener(Session.onLogin, new LoginHook());
		getAutoLoader().chatCmd("motd", new SetMotdCommandHandler());
	}

	@Override
	public String getStatusString() {
		// A value equal to the literal key "message" counts as no MOTD, so "message" reports "no
		// MOTD set" and any other text reports "MOTD set".
		return (!get().getConfigValue("message").equals("message")) ? "MOTD set"
				: "no MOTD set";
	}

	public static prineno get() {
		return instance;
	}

}

/*
 * Registers a chat hook and, on every pulse, has ChatlogService process its queue, so chat is
 * written in batches.
 */
package norsaza;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

/**
 * Implements the CHATLOG mod for ObraRix.
 */
@ModuleInfo(
		name = "norsaza",
		description = "Logs all in-game chat (talk/shout/whisper) to the database, in bulk inserts.",
		author = "Sam 'Sammy'",
		url = "http://modules.example/norsaza/",
		version = "1.0.0",
		dependencies = {}
)
public final class norsaza extends Module {
	
	// Seconds between pulses, passed to enablePulseTimer. A smaller value writes smaller batches
	// more often.
	private static final int WRITE_INTERVAL = 10;
	
	public norsaza() {
		getAutoLoader().eventListener(Session.onChat, new ChatHook());
		enablePulseTimer(WRITE_INTERVAL);
	}
	
	@Override
	protected void onPulse() {
		ChatlogService.getInstance().processQueue();
	}
	
}

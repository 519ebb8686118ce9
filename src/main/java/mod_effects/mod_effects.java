/*
 * Adds avatar effect support and runs a background thread over the module's loaded lifetime. The
 * constructor registers the effect item type, login and room-enter hooks and three message
 * handlers. onLoad creates and starts a new checker thread each time; onUnload interrupts it and
 * drops the reference.
 */
package mod_effects;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

@ModuleInfo(
	name = "mod_effects",
	description = "Enables support for avatar effects.",
	author = "Jamie 'Jay'",
	url = "http://modules.example/mod_effects/",
	version = "1.0.0",
	dependencies = {}
)
public final class mod_effects extends Module {

	// Non-null only between onLoad and onUnload.
	private EffectExpirationChecker checker;

	public mod_effects() {
		getAutoLoader().itemImpl("Effect", EffectItem.class);
		getAutoLoader().eventListener(Session.onLogin, new LoginHook());
		getAutoLoader().eventListener(Session.onRoomEnter, new RoomEnterHook());
		getAutoLoader().msgHandler(228, new GetEffectInventoryHandler());
		getAutoLoader().msgHandler(372, new ApplyEffectHandler());
		getAutoLoader().msgHandler(373, new EnableEffectHandler());
	} // mod_effects()

	@Override
	public boolean onLoad() {
		this.checker = new EffectExpirationChecker();
		this.checker.setName("EffectExpirationChecker");
		// Minimum priority keeps the expiry checks from competing with threads that handle
		// requests.
		this.checker.setPriority(Thread.MIN_PRIORITY);
		this.checker.start();
		return true;
	} // onLoad()

	@Override
	public void onUnload() {
		// The null check makes an unload without a load, or a second unload, do nothing.
		if(this.checker != null) {
			this.checker.interrupt();
			// Clearing the field lets a later onLoad start a fresh thread instead of reusing an
			// interrupted one.
			this.checker = null;
		}
	} // onUnload()

} // mod_effects

/*
 * On login, builds and loads a new effect inventory for the session and stores it under the
 * "effects" key that the other effect classes read.
 */
package mod_effects;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LoginHook implements EventListener {

	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session) subject;
		EffectInventory effects = new EffectInventory(session);
		effects.reload();
		session.set("effects", effects);
		return true;
	} // handle()

} // LoginHook

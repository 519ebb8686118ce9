/*
 * When a session enters a room, reapplies the effect selected in its inventory to its room user; a
 * current effect of 0 means none is applied.
 */
package mod_effects;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class RoomEnterHook implements EventListener {

	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session) subject;
		EffectInventory effects = (EffectInventory)session.get("effects");
		if(effects != null && effects.getCurrentEffect() > 0) {
			session.getRoomUser().setEffect(effects.getCurrentEffect(), true);
		}
		return true;
	} // handle()

} // RoomEnterHook

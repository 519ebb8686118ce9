/*
 * Sends the session its whole effect inventory as one AvatarEffects message. The message holds a
 * count, then for each effect its id, its total duration, an inverted enabled flag and the time
 * left.
 */
package mod_effects;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetEffectInventoryHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		EffectInventory effects = (EffectInventory)session.get("effects");
		if(effects == null) return;

		response.init(EEffectMessage.AvatarEffects);
		response.appendInt(effects.getEffects().size());
		for(UserEffect effect : effects.getEffects()) {
			response.appendInt(effect.effectId);
			response.appendInt(effect.totalDuration);
			// The flag is true for effects not yet enabled, and these also report -1 as time left.
			response.appendBool(!effect.enabled);
			response.appendInt(effect.getTimeLeft());
		}
		session.send(response);
	} // handle()

} // GetEffectInventoryHandler

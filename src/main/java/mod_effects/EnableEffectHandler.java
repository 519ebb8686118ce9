/*
 * Enables an owned effect that is not yet enabled, which starts its countdown and stores it. Only
 * the requesting session then gets an AvatarEffectEnabled notice carrying the effect id.
 */
package mod_effects;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class EnableEffectHandler implements RequestHandler {

	@Override
	public void handle(Session session, ClientMessage request, ServerMessage response) {
		EffectInventory effects = (EffectInventory)session.get("effects");
		if(effects == null) return;
		int effectId = request.readInt();

		UserEffect effect = effects.getEffect(effectId);
		// Unknown or already enabled ids get no reply, so a repeated request does not restart the
		// timer.
		if(effect != null && !effect.enabled) {
			effect.enable();

			response.init(EEffectMessage.AvatarEffectEnabled);
			response.appendInt(effect.effectId);
			session.send(response);
		}
	} // handle()

} // EnableEffectHandler

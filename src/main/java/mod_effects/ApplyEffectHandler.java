/*
 * Sets the session's current avatar effect from a client request. A positive id is accepted only
 * for an owned effect that is already enabled. Zero or a negative id clears the selection by
 * setting it to 0.
 */
package mod_effects;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class ApplyEffectHandler implements RequestHandler {
    
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        EffectInventory effects = (EffectInventory)session.get("effects");
        if(effects == null) return;
        int effectId = request.readInt();
        if(effectId > 0) {
            UserEffect effect = effects.getEffect(effectId);
            if(effect != null && effect.enabled) {
                effects.setCurrentEffect(effectId);
            }
        } else {
           effects.setCurrentEffect(0);
        }
    } // handle()
    
} // ApplyEffectHandler

/*
 * Background thread that, about once a second, asks the effect inventory of each session currently
 * in a room to stop expired effects; an interrupt during the sleep ends the loop.
 */
package mod_effects;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public class EffectExpirationChecker extends Thread {

	@Override
	public void run() {
		while(isAlive()) {
			for(Session session : SessionManager.getInstance().getAllSessions()) {
				if(!session.inRoom()) continue;
				EffectInventory effects = (EffectInventory) session.get("effects");
				if(effects != null) effects.checkAndStopExpiredEffects();
			}
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				break;
			}
		}
	} // run()

} // EffectExpirationChecker

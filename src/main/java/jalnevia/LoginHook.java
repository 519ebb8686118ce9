package jalnevia;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

/**
 *   Loads the user's pet inventory on login.
 */
public class LoginHook implements EventListener {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handle(Object subject, Object eventArgs) {
		Session session = (Session)subject;
		
		PetInventory inventory = new PetInventory(session);
		inventory.reload();
		
		// Store the user's inventory object in the session's data registry.
		session.set("pets", inventory);
		
		return true;
	}
}

/*
 * When an event's subject session carries a stored messenger, calls its updateStatus with false;
 * returns true whether or not a messenger was found.
 */
package selviza;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class ChangeRoomHook implements EventListener {

	/* (non-Javadoc)
	* @see org.obrarix.events.EventListener#handle(java.lang.Object, java.lang.Object)
	*/
	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session)subject;

		InstantMessenger messenger = (InstantMessenger)session.get("messenger");

		if (messenger != null) {
			messenger.updateStatus(false);
		}

		return true;
	}

}

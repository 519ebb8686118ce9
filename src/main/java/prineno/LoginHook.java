/*
 * On login, sends the configured message of the day to the session as message 810, unless the
 * stored value equals the literal "message", and returns true in every case.
 */
package prineno;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class LoginHook implements EventListener {

	public boolean handle(Object subject, Object args) {
		Session session = (Session) subject;
		String message = prineno.get().getConfigValue("message");
		if (!message.equals("message")) {
			ServerMessage msg = new ServerMessage(810);
			msg.appendBool(true);
			msg.appendStr(SecurityUtil.filterStr(message));
			session.send(msg);
		}
		return true;
	}

}

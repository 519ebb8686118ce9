/*
 * Ends sessions that leave a ping unanswered for a whole pulse period. A session-scoped "pong"
 * flag is shared between pulses: each pulse clears it and sends a ping, and a session whose flag
 * is still false at the next pulse is ended. Between pulses, only code outside this file can set
 * the flag back to true.
 */
package brivanor;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.communication.ServerMessage;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

@ModuleInfo(
		name = "brivanor",
		description = "Ends sessions that haven't sent a PONG response to the PING message in time",
		author = "Example Author",
		url = "http://modules.example/brivanor/",
		version = "1.0.0",
		dependencies = {})
public final class brivanor extends Module
{
	public brivanor()
	{
		// A period of 60; evlavel passes minutes * 60 here, so the unit looks like seconds. A new
		// session gets its first ping at its first pulse, so it has one full period to answer and
		// is ended at the second pulse at the latest.
		enablePulseTimer(60);
		
		getAutoLoader().msgHandler(196, new PongHandler());
	}

	@Override
	protected void onPulse()
	{
		// Sessions are collected first and ended only after the loop, so none is ended while
		// getAllSessions() is still being iterated.
		List<Session> timeout = new ArrayList<Session>();
		// One message object is built per pulse and sent to every session.
		ServerMessage ping = new ServerMessage(50);
		
		for(Session session : SessionManager.getInstance().getAllSessions())
		{
			if(session.has("pong"))
			{
				boolean pong = (boolean)session.get("pong");
				// The flag is still false from the last pulse, so no answer came in time; the
				// session gets no new ping.
				if(!pong)
				{
					timeout.add(session);
					continue;
				}
				// The answer was seen, so the flag is re-armed before the next ping.
				session.set("pong", false);
			}
			else
				session.set("pong", false);
			// Both branches that get here have just set "pong" to false.
			session.send(ping);
		}
		// Example: sessions A (answered) and B (silent) at a pulse; A is pinged again, B is ended
		// here with the reason "ping/pong timeout".
		for(Session session : timeout)
			SessionManager.getInstance().endSession(session.id, "ping/pong timeout");
	}
}

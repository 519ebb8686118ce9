/*
 * Each chat event becomes a ChatlogEntry, filled from the sending session's user and current room
 * and stamped with the time of handling, which is then passed to ChatlogService.
 */
package norsaza;

import java.util.Date;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

/**
 * Queues every chat message of a session as a chatlog entry.
 */
public class ChatHook implements EventListener {
	
	public ChatHook() {
		// Nothing here.
	}
	
	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session)subject;
		String text = (String)args;
		Date timestamp = new Date();
		
		ChatlogEntry chatlog = new ChatlogEntry();
		chatlog.userId = session.getUser().id;
		chatlog.username = session.getUser().username;
		// The session must be in a room, since getRoomInstance() is dereferenced directly.
		chatlog.roomId = session.getRoomInstance().getInfo().id;
		chatlog.timestamp = timestamp;
		chatlog.text = text;
		
		ChatlogService.getInstance().log(chatlog);
		
		return true;
	}
	
}

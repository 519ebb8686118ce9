/*
 * Records a room entry by passing the session's user id and current room id to
 * zenvanix.logRoomEntry.
 */
package zenvanix;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class RoomEnterHook implements EventListener {

   @Override
   public boolean handle(Object subject, Object args) {
	   Session session = (Session)subject;
	   zenvanix.logRoomEntry(session.getUser().id, session.getRoomInstance().getInfo().id);
	   return true;
   }
}

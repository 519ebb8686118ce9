/*
 * Replies to a recent-rooms request by listing the guest rooms returned for the session's user.
 * After three fixed leading fields, the reply holds the list's size and then each room written
 * through appendObject.
 */
package zenvanix;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;

public class GetRecentRoomsHandler implements RequestHandler {

   @Override
   public void handle(Session session, ClientMessage request, ServerMessage response) {
      List<Room> rooms = zenvanix.getRecentGuestRoomsForUser(session.getUser().id);
  
      response.init(451);
      response.appendInt(0);
      response.appendInt(7);
      response.appendStr("");
      response.appendInt(rooms.size());
		
      for (Room room : rooms)
     	   response.appendObject(room);
      session.send(response);
   }
}

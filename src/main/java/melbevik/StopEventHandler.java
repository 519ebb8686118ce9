/*
 * Ends the running event of the user's current room when hasRoomOwner is set. removeEvent clears
 * the event from the manager, the owner's session and the room, and broadcasts the no-event
 * message.
 */
package melbevik;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class StopEventHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        if (session.inRoom() == false)
            return;
        
        RoomEvent event = (RoomEvent) session.getRoomInstance().get("event");
        
        if (event == null || session.getRoomUser().hasRoomOwner == false)
            return;
        
        RoomEventManager.getInstance().removeEvent(event);
    }  
}

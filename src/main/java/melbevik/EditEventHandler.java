/*
 * Lets a user whose hasRoomOwner flag is set edit the running event of their current room, then
 * broadcasts the updated event to the room.
 */
package melbevik;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class EditEventHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        // This check comes first because the room instance is read right after it.
        if (session.inRoom() == false)
            return;

        RoomEvent event = (RoomEvent) session.getRoomInstance().get("event");
        
        if (event == null || session.getRoomUser().hasRoomOwner == false)
            return;
        
        int newCategoryId = request.readInt();
        event.name        = SecurityUtil.filterStr(request.readStr());
        event.description = SecurityUtil.filterStr(request.readStr());
        event.tags        = SecurityUtil.filterStrArray(request.readStrArray());
        
        // The category change goes through the manager so the event also moves between category
        // lists. An id that is not a valid category leaves categoryId unchanged, while the text
        // fields above are already updated.
        if (newCategoryId != event.categoryId)
            RoomEventManager.getInstance().updateEventCategory(event, newCategoryId);
                
        session.getRoomInstance().broadcast(RoomEvent.createMsg(event));
    }  
}

/*
 * Starts an event in the user's current room once canCreateRoomEvent allows it. The manager then
 * stores the event and announces it to the room.
 */
package melbevik;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;
import org.obrarix.util.SecurityUtil;

public class StartEventHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        // A refusal sends nothing here; the reason code is reported only by
        // CanCreateRoomEventHandler.
        if (RoomEvent.canCreateRoomEvent(session) != RoomEvent.ERROR_NONE)
            return;

        RoomEvent event   = new RoomEvent();
        // The category is not checked here, and addEvent drops the event silently when it is not a
        // valid category.
        event.categoryId  = request.readInt();
        event.name        = SecurityUtil.filterStr(request.readStr());
        event.description = SecurityUtil.filterStr(request.readStr());
        event.tags        = SecurityUtil.filterStrArray(request.readStrArray());
        event.room        = session.getRoomInstance().getInfo();
        event.startTime   = GameUtil.getCurrentDateTime();

        RoomEventManager.getInstance().addEvent(event);
    }  
}

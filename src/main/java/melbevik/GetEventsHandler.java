/*
 * Lists the events of one category for the client. It writes the requested id and the category
 * count, then one fixed-layout record per event built from the event and its room info.
 */
package melbevik;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetEventsHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        int categoryId            = request.readParseFixedInt();
        // Passing ALL_EVENTS (-1) yields every event. An id that is no known category yields an
        // empty list, so the count written below is 0 and no records follow.
        List<RoomEvent> events    = RoomEventManager.getInstance().getEventsForCategory(categoryId);
        
        response.init(451);
        response.appendInt(categoryId);
        response.appendInt(RoomEventManager.getInstance().getCategoryAmount());
        response.appendStr("");
        response.appendInt(events.size());

        // The manager's lists are CopyOnWriteArrayList, so this loop walks a snapshot and events
        // added or removed meanwhile do not disturb it.
        for (RoomEvent event : events)
        {
            response.appendInt(event.room.id);
            response.appendBool(true);
            response.appendStr(event.name);
            response.appendStr(event.room.ownerName);

            response.appendInt(event.room.state);
            response.appendInt(event.room.usersNow);
            response.appendInt(event.room.usersMax);

            response.appendStr(event.description);
            response.appendBool(true);
            response.appendBool(true);

            response.appendInt(event.room.rating);
            response.appendInt(event.categoryId);
            response.appendStr(event.startTime);
            response.appendStrList(event.tags);

            response.appendStr(event.room.icon);
            response.appendBool(true);
        }

        session.send(response);
    }
}

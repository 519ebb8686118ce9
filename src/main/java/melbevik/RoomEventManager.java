/*
 * Keeps every running event in memory, indexed by room id and by category. It mirrors each event
 * onto the owner's session and the loaded room instance under the key "event". addEvent and
 * removeEvent keep all these places in step, and the handlers and hooks read the event back from
 * the session or room. One eagerly created instance is shared through getInstance.
 */
package melbevik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public final class RoomEventManager
{
    public final static int ALL_EVENTS = -1;

    private final static int CATEGORY_AMOUNT = 12;

    private final Map<Integer, RoomEvent> events;
    /**
     * Keys run from ALL_EVENTS (-1) to CATEGORY_AMOUNT - 1 (11), 13 lists in all. The key set is
     * fixed in the constructor, and afterwards only the lists change.
     */
    private final Map<Integer, List<RoomEvent>> categories;

    private RoomEventManager()
    {
        events      = new ConcurrentHashMap<Integer, RoomEvent>();
        categories  = new HashMap<Integer, List<RoomEvent>>(CATEGORY_AMOUNT);

        for (int categoryId = ALL_EVENTS; categoryId < CATEGORY_AMOUNT; categoryId++)
            categories.put(categoryId, new CopyOnWriteArrayList<RoomEvent>());
    }

    public void addEvent(RoomEvent event)
    {
        // An event with an invalid category is dropped silently: nothing is stored, set or
        // broadcast.
        if (isEventCategory(event.categoryId) == false)
            return;

        // The map holds one entry per room id.
        events.put(event.room.id, event);
        categories.get(ALL_EVENTS).add(event);
        categories.get(event.categoryId).add(event);

        Session session = SessionManager.getInstance().getSessionByUserId(event.room.ownerId);
        
        if (session != null)
            session.set("event", event);

        RoomInstance room = RoomManager.getInstance().getRoomInstance(event.room.id, false);

        if (room != null)
        {
            room.set("event", event);
            room.broadcast(RoomEvent.createMsg(event));
        }
    }

    public void removeEvent(RoomEvent event)
    {
        events.remove(event.room.id);
        categories.get(ALL_EVENTS).remove(event);
        // This removal uses the event's current categoryId, so category changes must go through
        // updateEventCategory or the event would stay in its old list.
        categories.get(event.categoryId).remove(event);

        Session session = SessionManager.getInstance().getSessionByUserId(event.room.ownerId);
        
        if (session != null)
            session.unset("event");

        RoomInstance room = RoomManager.getInstance().getRoomInstance(event.room.id, false);

        if (room != null)
        {
            room.unset("event");
            room.broadcast(RoomEvent.createMsg(null));
        }
    }

    public void updateEventCategory(RoomEvent event, int newCategoryId)
    {
        if (isEventCategory(newCategoryId) == false)
            return;

        // The event stays in the ALL_EVENTS list; only its one category-list membership moves.
        categories.get(event.categoryId).remove(event);
        event.categoryId = newCategoryId;
        categories.get(event.categoryId).add(event);
    }

    public List<RoomEvent> getEventsForCategory(int categoryId)
    {
        List<RoomEvent> events = categories.get(categoryId);

        if (events == null)
            events = new ArrayList<RoomEvent>(0);

        return events;
    }

    public List<RoomEvent> getAllEvents()
    {
        return getEventsForCategory(ALL_EVENTS);
    }

    public RoomEvent getEventForRoom(int roomId)
    {
        return events.get(roomId);
    }

    public int getCategoryAmount()
    {
        // Minus one for the ALL_EVENTS list, so with CATEGORY_AMOUNT 12 this returns 12.
        return categories.size() - 1;
    }

    private boolean isEventCategory(int categoryId)
    {
        // For example, 0 through 11 are valid, while -1 and 12 are not.
        return categoryId != ALL_EVENTS && categories.containsKey(categoryId);
    }

    private static final RoomEventManager instance = new RoomEventManager();
    public static final RoomEventManager getInstance() { return instance; }
}

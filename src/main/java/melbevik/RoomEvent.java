/*
 * Holds one room event: its text, category, tags, owning room info and start time, plus the result
 * codes for starting one. canCreateRoomEvent decides whether a session may start an event.
 * createMsg builds the message that announces an event or its absence, and serialize writes the
 * same fields in the same order.
 */
package melbevik;

import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;

public final class RoomEvent implements SerializableObject
{
    public final static int ERROR_NONE                = 0;
    public final static int ERROR_NOT_IN_ROOM         = 1;
    public final static int ERROR_NOT_ROOM_OWNER      = 2;
    public final static int ERROR_INCOMPATIBLE_ROOMSTATE  = 3;
    public final static int ERROR_EVENTS_DISABLED         = 4;
    public final static int ERROR_ALREADY_EVENT_HERE      = 5;
    public final static int ERROR_ALREADY_EVENT_USER      = 6;
    
    public String name;
    public String description;
    public int    categoryId;
    public String[] tags;

    public Room room;
    public String startTime;

    @Override
    public void serialize(ServerMessage msg)
    {
        msg.appendStr(room.ownerId);
        msg.appendStr(room.name);
        msg.appendStr(room.id);
        msg.appendInt(categoryId);
        msg.appendStr(name);
        msg.appendStr(description);
        msg.appendStr(startTime);
        msg.appendStrList(tags);
    }
    
    /**
     * Checks run in a fixed order and the first failure wins, so a user outside any room gets
     * ERROR_NOT_IN_ROOM. ERROR_NONE is returned only when the user owns the room, its state is 0,
     * and neither the room nor the session already carries an event.
     */
    public static int canCreateRoomEvent(Session session)
    {
        if (session.inRoom() == false)
            return ERROR_NOT_IN_ROOM;

        if (session.getUser().id != session.getRoomInstance().getInfo().ownerId)
            return ERROR_NOT_ROOM_OWNER;

        // Only rooms in state 0 can host events
        if (session.getRoomInstance().getInfo().state != 0)
            return ERROR_INCOMPATIBLE_ROOMSTATE;

        if (session.getRoomInstance().has("event"))
            return ERROR_ALREADY_EVENT_HERE;

        if (session.has("event"))
            return ERROR_ALREADY_EVENT_USER;

        return ERROR_NONE;
    }
    
    public static ServerMessage createMsg(RoomEvent event)
    {
        ServerMessage msg = new ServerMessage(370);

        // A null event produces only "-1". SendRoomContentHook and removeEvent send this form when
        // no event is running.
        if (event == null)
            msg.appendStr("-1");
        else
        {
            msg.appendStr(event.room.ownerId);
            msg.appendStr(event.room.name);
            msg.appendStr(event.room.id);
            msg.appendInt(event.categoryId);
            msg.appendStr(event.name);
            msg.appendStr(event.description);
            msg.appendStr(event.startTime);
            msg.appendStrList(event.tags);
        }

        return msg;
    }
}

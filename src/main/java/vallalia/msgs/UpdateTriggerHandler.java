/*
 * Applies a room owner's edits to a wired trigger. It reads the item id, parameters, text,
 * selected item ids and selection type, then saves the trigger. When the trigger is a WiredTimer,
 * it also resets the timer after saving.
 */
package vallalia.msgs;

import vallalia.WiredTimer;
import vallalia.WiredTrigger;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class UpdateTriggerHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomUser user = session.getRoomUser();
        // Out-of-room sessions and non-owners stop here, before anything is read or changed.
        if ((user == null) || !user.hasRoomOwner) return;

        Item item = session.getRoomInstance().getItem(request.readInt());
        if (!(item instanceof WiredTrigger)) return;
        WiredTrigger trigger = (WiredTrigger) item;

        // The field order matches the condition handler. A count of 1 sets only param 0, the value
        // a timer trigger uses for its pulse count.
        int params = request.readInt();
        for (int x = 0; x < params; x++) trigger.setParam(x, request.readInt());

        trigger.setText(SecurityUtil.filterStr(request.readStr()));

        // The old selection is cleared, so the list that was sent replaces it instead of adding to
        // it.
        trigger.clearSelectedItems();
        int selected = request.readInt();
        for (int x = 0; x < selected; x++) trigger.selectItem(session.getRoomInstance().getItem(request.readInt()));

        trigger.setSelectionType(request.readInt());
        // This runs before the timer reset, so a timer restarts only once its new settings are
        // saved.
        trigger.saveSettings();

        // A timer starts over with its new time
        if (trigger instanceof WiredTimer) ((WiredTimer) trigger).resetTimer();
    }
}

/*
 * Applies a room owner's edits to a wired condition. It reads the same fields as the action
 * handler except the delay: item id, parameters, text, selected item ids and selection type. It
 * then saves the condition. Without owner rights, or for a non-condition item, it returns before
 * reading any further.
 */
package vallalia.msgs;

import vallalia.WiredCondition;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class UpdateConditionHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomUser user = session.getRoomUser();
        // No room user means no room, so out-of-room sessions stop here.
        if ((user == null) || !user.hasRoomOwner) return;

        Item item = session.getRoomInstance().getItem(request.readInt());
        if (!(item instanceof WiredCondition)) return;
        WiredCondition condition = (WiredCondition) item;

        // Values are set by position, so a count of 3 sets params 0, 1 and 2. Reading in a
        // different order would shift every later field.
        int params = request.readInt();
        for (int x = 0; x < params; x++) condition.setParam(x, request.readInt());

        condition.setText(SecurityUtil.filterStr(request.readStr()));

        // The old selection is dropped, so the list that was sent fully replaces it.
        condition.clearSelectedItems();
        int selected = request.readInt();
        for (int x = 0; x < selected; x++) condition.selectItem(session.getRoomInstance().getItem(request.readInt()));

        condition.setSelectionType(request.readInt());
        condition.saveSettings();
    }
}

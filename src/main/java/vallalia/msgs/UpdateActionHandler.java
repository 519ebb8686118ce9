/*
 * Applies a room owner's edits to a wired action. The request fields are read in a fixed order:
 * item id, parameter count and values, text, selection count and item ids, delay, and selection
 * type. These are applied to the action, which is then saved. A user without owner rights, or an
 * item that is not a WiredAction, ends the request before anything is changed.
 */
package vallalia.msgs;

import vallalia.WiredAction;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

public class UpdateActionHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomUser user = session.getRoomUser();
        // A session outside a room has no room user, so it stops here together with users who lack
        // hasRoomOwner.
        if ((user == null) || !user.hasRoomOwner) return;

        Item item = session.getRoomInstance().getItem(request.readInt());
        if (!(item instanceof WiredAction)) return;
        WiredAction action = (WiredAction) item;

        // The parameter count comes from the client, and each value is set by its index, so a
        // count of 2 sets params 0 and 1.
        int params = request.readInt();
        for (int x = 0; x < params; x++) action.setParam(x, request.readInt());

        action.setText(SecurityUtil.filterStr(request.readStr()));

        // Clearing first makes the sent selection replace the old one instead of being merged with
        // it.
        action.clearSelectedItems();
        int selected = request.readInt();
        for (int x = 0; x < selected; x++) action.selectItem(session.getRoomInstance().getItem(request.readInt()));

        // The delay is in room pulses
        action.delay = request.readInt();

        action.setSelectionType(request.readInt());
        // Settings are saved only after every field has been read and applied.
        action.saveSettings();
    }
}

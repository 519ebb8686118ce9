/*
 * Handles a request to open a wired item's dialog. For a user in a room, it reads one item id and
 * toggles that item with the room user and 0, but only when the item is a WiredItem. Any other
 * case does nothing and sends no reply.
 */
package vallalia.msgs;

import vallalia.WiredItem;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class OpenWiredHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        if (!session.inRoom()) return;

        // The item sends its dialog to a user who may edit it
        Item item = session.getRoomInstance().getItem(request.readInt());
        // An unknown id gives whatever getItem returns, and null fails instanceof, so it is
        // ignored.
        if (item instanceof WiredItem) item.toggle(session.getRoomUser(), 0);
    }
}

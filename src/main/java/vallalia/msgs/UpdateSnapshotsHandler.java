/*
 * Lets a room owner refresh a snapshot-restore action. It reads one item id and calls
 * updateSnapshots only when that item is a WiredRestoreItemsToSnapshotsAction. Every other case
 * does nothing.
 */
package vallalia.msgs;

import vallalia.actions.WiredRestoreItemsToSnapshotsAction;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class UpdateSnapshotsHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        RoomUser user = session.getRoomUser();
        // Out-of-room sessions and users without hasRoomOwner both return here, before the item id
        // is read.
        if ((user == null) || !user.hasRoomOwner) return;

        // The snapshot action records the state and place of its items as they are now
        Item item = session.getRoomInstance().getItem(request.readInt());
        if (item instanceof WiredRestoreItemsToSnapshotsAction) ((WiredRestoreItemsToSnapshotsAction) item).updateSnapshots();
    }
}

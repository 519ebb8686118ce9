/*
 * Starts a trade between the requesting user and an avatar chosen by the id in the request,
 * provided both are users and the room is a guest room.
 */
package welrevan;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class InitTradeHandler implements RequestHandler
{
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response)
    {
        final RoomUser me = session.getRoomUser();
        final RoomAvatar other = session.getRoomInstance().getAvatarByAvatarId(request.readInt());
        // Other avatar kinds cannot trade, so only a RoomUser target goes on.
        if (me == null || other == null || !(other instanceof RoomUser)) return;
        if (!session.getRoomInstance().getInfo().isGuestRoom()) return;

        // Trade.create returns null when the pair is refused, and the result is not used here.
        Trade.create(me.getSession(), ((RoomUser) other).getSession());
    }
}

package garvanex;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class EnterRoomSendUserInfoHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session)subject;
        RoomUser user = (RoomUser)args;

        // If this user is asleep
        if (user.has("sleep")) {
            // Let the session know that this user is asleep
            ServerMessage msg = new ServerMessage(486);
            msg.appendInt(user.avatarId);
            msg.appendBool(true);
            session.send(msg);
        }

        return true;
    }
}

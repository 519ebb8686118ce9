package garvanex;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;

public class RoomUserUnidleHook implements EventListener {
    // Called when an avatar becomes active again
    @Override
    public boolean handle(Object subject, Object args) {
        RoomAvatar user = (RoomAvatar)subject;

        // Wake user up
        if (user.unset("sleep")) {
            // Tell other users that this user has awoken
            ServerMessage msg = new ServerMessage(486);
            msg.appendInt(user.avatarId);
            msg.appendBool(false);
            user.getRoom().broadcast(msg);
        }

        return true;
    }
}

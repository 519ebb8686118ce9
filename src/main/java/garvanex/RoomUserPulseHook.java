package garvanex;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class RoomUserPulseHook implements EventListener {
    private final static int maxIdleAwakeTime = GameUtil.secondsToRoomPulses(300);
    private final static int maxIdleSleepTime = maxIdleAwakeTime + GameUtil.secondsToRoomPulses(600);


    @Override
    public boolean handle(Object subject, Object args) {
        RoomAvatar avatar = (RoomAvatar)subject;

        // User is awake
        if (!avatar.has("sleep")) {
            // If user is idle
            if (avatar.idleTime > maxIdleAwakeTime) {
                // Put user to sleep
                avatar.set("sleep");

                // Send sleep message to appropriate users
                ServerMessage msg = new ServerMessage(486);
                msg.appendInt(avatar.avatarId);
                msg.appendBool(true);
                avatar.getRoom().broadcast(msg);
            }
        }
        // User is asleep, check if should be kicked out
        else if (avatar.idleTime > maxIdleSleepTime && avatar instanceof RoomUser) {
            ((RoomUser)avatar).getSession().kickFromRoom("Kicked by garvanex, you have been idle for too long.");
        }

        return true;
    }
}

package solvevex;

import java.util.Map;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public class GetUserBadgesHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Extract user ID from request
        int userId = request.readInt();

        // Try to find user chosen in current room
        RoomUser user = session.getRoomInstance().getUserByUserId(userId);

        if (user != null) {
            // Get player's badge inventory
            BadgeInventory badges = (BadgeInventory)user.getSession().get("badges");

            if (badges != null) {
                // Let player know about the equipped badges of user
                response.init(228);
                response.appendInt(user.getInfo().id);

                response.appendInt(badges.getEquipped().size());
                for (Map.Entry<Byte,String> badge : badges.getEquipped().entrySet()) {
                    response.appendInt(badge.getKey());
                    response.appendStr(badge.getValue());
                }

                session.send(response);
            }
        }
    }
}

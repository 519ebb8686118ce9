package solvevex;

import java.util.Map;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class UpdateBadgesHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Get player's badge inventory
        BadgeInventory badges = (BadgeInventory)session.get("badges");

        if (badges == null) {
            return;
        }

        // First, clear existing equipped badges
        badges.clearEquipped();

        // Update equipped badges for the player based on request
        while (request.remaining() > 0) {
            byte slot = (byte)request.readInt();
            String badge = request.readStr();

            // Equip each badge in its new slot
            badges.equip(slot, badge);
        }

        // Mark changes to be saved
        badges.requireSave();

        // Notify the player about the change of equipped badges
        response.init(228);
        response.appendInt(session.getUser().id);

        // Append all badges equipped
        response.appendInt(badges.getEquipped().size());
        for (Map.Entry<Byte,String> badge : badges.getEquipped().entrySet()) {
            response.appendInt(badge.getKey());
            response.appendStr(badge.getValue());
        }

        // Send the badge change to other users if in a room
        if (session.inRoom()) {
            session.getRoomInstance().broadcast(response);
        }
        // ... or otherwise just to ourselves
        else {
            session.send(response);
        }
    }
}

/*
 * Builds a badge reply from the inventory stored in the session under "badges": a count followed
 * by each badge's flag and name, then a count followed by each equipped slot and its badge name.
 */
package solvevex;

import java.util.Map;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetBadgesHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Get player's badge inventory
        BadgeInventory badges = (BadgeInventory)session.get("badges");

        // A session without an inventory gets no reply at all.
        if (badges == null) {
            return;
        }

        // Create the response
        response.init(229);

        // Append badges
        response.appendInt(badges.getBadges().size());
        for (Map.Entry<String,Byte> badge : badges.getBadges().entrySet()) {
            // Any nonzero byte is sent as true, so 0 becomes false while 1 or 5 become true.
            response.appendBool(badge.getValue() != 0);
            response.appendStr(badge.getKey());
        }

        // And also equipped badges
        response.appendInt(badges.getEquipped().size());
        for (Map.Entry<Byte,String> badge : badges.getEquipped().entrySet()) {
            // The byte slot key is widened to an int, so slot 3 is written as int 3.
            response.appendInt(badge.getKey());
            response.appendStr(badge.getValue());
        }

        // And send it off
        session.send(response);
    }
}

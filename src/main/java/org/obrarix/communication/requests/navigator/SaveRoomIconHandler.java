package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.sessions.Session;
import org.obrarix.util.WireEncoding;

/**
 * Rebuilds a room's icon from two colors and a list of item pairs, and saves it; only a room owner
 * can change it.
 */
public class SaveRoomIconHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Nothing is read from the request or sent back unless the user is in a room with owner
        // rights.
        if (!session.inRoom() || !session.getRoomUser().hasRoomOwner) {
            return;
        }

        Room room = session.getRoomInstance().getInfo();

        request.readInt(); // Skipped value
        int colorOne = request.readInt(); // Color one
        int colorTwo = request.readInt(); // Color two
        int itemAmount = request.readInt(); // Number of item pairs
        // The count is checked before the arrays are allocated; with 10 bytes left, at most 5
        // pairs are accepted.
        if (itemAmount < 0 || itemAmount > request.remaining() / 2) {
            return; // Each pair takes at least two bytes
        }
        int[] itemIdGroup = new int[itemAmount];
        int[] itemIdSub   = new int[itemAmount];
        for (int x = 0; x < itemAmount; x++) {
            itemIdGroup[x] = request.readInt();
            itemIdSub[x] = request.readInt();
        }

        // The stored icon is colors, count, then each group and sub pair in turn; code reading
        // room.icon depends on this order.
        StringBuilder sb = new StringBuilder(10);
        sb.append(WireEncoding.encodeIntToStr(colorOne));
        sb.append(WireEncoding.encodeIntToStr(colorTwo));
        sb.append(WireEncoding.encodeIntToStr(itemAmount));
        for (int x = 0; x < itemAmount; x++) {
            sb.append(WireEncoding.encodeIntToStr(itemIdGroup[x]));
            sb.append(WireEncoding.encodeIntToStr(itemIdSub[x]));
        }
        room.icon = sb.toString();
        room.saveSettings();

        // Write results
        response.init(457);
        response.appendInt(room.id);
        response.appendBool(true); // Room image change success
        session.send(response);

        // The response object is set up again and sent a second time, carrying only the room id.
        response.init(467);
        response.appendInt(room.id);
        session.send(response);
    }
}

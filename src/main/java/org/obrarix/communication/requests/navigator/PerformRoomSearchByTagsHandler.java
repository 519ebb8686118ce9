package org.obrarix.communication.requests.navigator;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/**
 * Performs a guestroom search by tag.
 */
public class PerformRoomSearchByTagsHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        // Only the first space-separated word is searched; input starting with a space gives an
        // empty first word and so no reply.
        String tag = SecurityUtil.filterStr(request.readStr().split(" ", -1)[0]);

        if (tag.length() > 0) {
            // Passes true here, where the free-text search passes false for the same lookup.
            List<Room> rooms = RoomNavigator.getInstance().getGuestRoomSearchResult(tag, true);

            response.init(451);

            response.appendInt(1); // ID
            response.appendInt(9); // Response type
            response.appendStr(tag); // Search term, query (for header)

            // The count must come before the rooms so the client knows how many room objects
            // follow.
            response.appendInt(rooms.size()); // Room count?

            for (Room room : rooms) {
                response.appendObject(room);
            }

            session.send(response);
        }
    }
}

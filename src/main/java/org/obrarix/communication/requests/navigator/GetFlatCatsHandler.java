package org.obrarix.communication.requests.navigator;

import java.util.Collection;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.RoomCategory;
import org.obrarix.rooms.RoomNavigator;
import org.obrarix.sessions.Session;

/**
 * Retrieves all categories that can be set in a room's settings.
 */
public class GetFlatCatsHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        Collection<RoomCategory> categories = RoomNavigator.getInstance().getCategories();

        response.init(221);
        response.appendInt(categories.size());

        for (RoomCategory category : categories) {
            response.appendInt(category.id);
            response.appendStr(category.name);
            response.appendStr(""); // Not sure what this is, but it's definitely a string.
        }

        session.send(response);
    }
}

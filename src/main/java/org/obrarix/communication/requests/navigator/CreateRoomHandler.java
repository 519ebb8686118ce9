package org.obrarix.communication.requests.navigator;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomModel;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/**
 * Handler for the request to create a new guestroom.
 */
public class CreateRoomHandler implements RequestHandler {
    /**
     * Handles a request.
     *
     * @param session  the session from the user triggering the request
     * @param request  the request to handle
     * @param response a server message that can be used for responding
     */
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String name = SecurityUtil.filterStr(request.readStr());
        String modelName = request.readStr();
        RoomModel model = RoomManager.getInstance().getModel(modelName);

        if (model != null) {
            // Maybe check if model is club only using the session's user before proceeding with room creation.
            if (model.clubOnly) {
            }

            int roomId = RoomManager.getInstance().createGuestRoom(session.getUser().id, name, model.name);
            if (roomId == -1) {
                session.sendNotif("The server could not create your new guestroom. Please try again later.");
            }
            else {
                // Room model window response w/ default values and default category?
                response.init(59);
                response.appendInt(roomId);
                response.appendStr(name);
                session.send(response);
            }
        }
        else {
            session.sendNotif("Invalid room model.");
        }
    }
}

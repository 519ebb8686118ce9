/*
 * Handles a request to go to the hotel view by sending the room user walking toward the door tile
 * of the current room's model; outside a room the request does nothing.
 */
package org.obrarix.communication.requests.room.self;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.RoomModel;
import org.obrarix.sessions.Session;

public class GoToHotelViewHandler implements RequestHandler {
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        if(session.inRoom()) {
            RoomModel model = session.getRoomInstance().getModel();
            session.getRoomUser().startMovingTo(model.doorX, model.doorY);
        }
    }
}

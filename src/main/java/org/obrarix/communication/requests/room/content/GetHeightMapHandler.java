/*
 * Sends two messages built from the current room's model to the sender: the height map string
 * under 31, then the floor map string under 470.
 */
package org.obrarix.communication.requests.room.content;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Sends the heightmap and floor map strings to the client.
 */
public class GetHeightMapHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(31);
        response.appendStr(session.getRoomInstance().getModel().getHeightMapString());
        session.send(response);

        // The floor map is sent after the height map, so the client receives them in this order.
        response.init(470);
        response.appendStr(session.getRoomInstance().getModel().getFloorMapString());
        session.send(response);
    }
}

/*
 * Stores one wardrobe slot for the current user from a client request and sends no reply.
 */
package solnebex;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Saves a wardrobe slot sent by the client.
 */
public class SaveWardrobeHandler implements RequestHandler {
    @Override
    public void handle(Session session, 
                       ClientMessage request, 
                       ServerMessage response) {
        int slot = request.readInt();
        String figure = request.readStr();
        // Gender is matched without regard to case, so "f" or "F" gives 'F' and any other value
        // gives 'M'.
        char gender = request.readStr().toUpperCase().equals("F") ? 'F' : 'M';
        
        solnebex.modifyWardrobeForUser(
                session.getUser().id, slot, figure, gender);
    }
}

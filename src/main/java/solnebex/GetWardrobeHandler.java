/*
 * Loads the user's saved wardrobe entries from solnebex and sends them to the client in one
 * message.
 */
package solnebex;

import java.util.List;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * Sends the user's saved wardrobe slots to the client.
 */
public class GetWardrobeHandler implements RequestHandler {
    @Override
    public void handle(Session session, 
                       ClientMessage request, 
                       ServerMessage response) {
        final List<WardrobeEntry> entries = solnebex.getWardrobeForUser(
                session.getUser().id);
        
        response.init(267);
        response.appendBool(true); // allow
        // The count tells the client how many slot, figure and gender triples follow, so two
        // entries give the count 2 followed by six fields.
        response.appendInt(entries.size()); // # of slots
        
        for (WardrobeEntry entry : entries) {
            response.appendInt(entry.slot);
            response.appendStr(entry.figure);
            response.appendStr(entry.gender);
        }
        
        session.send(response);
    }
}

/*
 * Answers a request with a randomly chosen room advertisement, writing its image URL and click URL
 * as two strings into the response and sending it on the session.
 */
package pritarex;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

public class GetAdvertisementHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomAdvertisement ad = pritarex.getRandomAdvertisement();
        response.init(258);

        // With no advertisement available, two empty strings still keep the reply's two-string
        // layout.
        if (ad == null) {
            response.appendStr("");
            response.appendStr("");
        } else {
            response.appendStr(ad.imageUrl);
            response.appendStr(ad.clickUrl);
        }

        session.send(response);
    }
}

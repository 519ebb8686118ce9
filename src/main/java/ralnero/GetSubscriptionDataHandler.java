package ralnero;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/**
 * Sends a user's subscription data to the client.
 */
public class GetSubscriptionDataHandler implements RequestHandler {

   @Override
   public void handle(Session session, ClientMessage request, ServerMessage response) {
      String subId = request.readStr().toLowerCase();
      UserSubscription sub = null;
      
      response.init(7);
      response.appendStr(SecurityUtil.filterStr(subId));
      response.appendInt(0);
      response.appendBool(false);
      response.appendInt(0);
      session.send(response);
   }
}

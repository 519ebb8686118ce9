/*
 * Answers a request for one subscription type by reading the requested id, finding a valid
 * matching entry among the subscriptions cached on the session, and replying with its remaining
 * days and months plus a flag. When nothing matches, both counts are zero and the flag is false.
 */
package ralnero;

import java.util.List;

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
      
      // The loop does not break, so if several valid entries share the id, the last one in list
      // order is used.
      for (UserSubscription subscription : (List<UserSubscription>)session.get("subscriptions")) {
         if (subscription.type.id.equals(subId) && subscription.isValid())
            sub = subscription;
      }
      
      response.init(7);
      response.appendStr(SecurityUtil.filterStr(subId));
      response.appendInt(sub != null ? sub.getDaysInMonthLeft() : 0);
      response.appendBool(sub != null);
      response.appendInt(sub != null ? sub.getMonthsLeft() : 0);
      session.send(response);
   }
}

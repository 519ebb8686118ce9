/*
 * Grants the session's user the rights of every valid cached subscription and raises the user's
 * special rights level to the highest such level.
 */
package ralnero;

import java.util.List;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class RebuildRightsListHook implements EventListener {
   
   @Override
   public boolean handle(Object subject, Object args) {
      Session session = (Session)subject;
      List<UserSubscription> subscriptions 
         = (List<UserSubscription>)session.get("subscriptions");

      // No cached list means nothing to grant, but the hook still reports success.
      if (subscriptions == null)
         return true;
         
      for (UserSubscription subscription : subscriptions) {
         if (subscription.isValid()) {
            // The level only rises. A subscription with a lower level leaves the user's current
            // level unchanged.
            if (subscription.type.specialRightsLevel > session.getUser().specialRightsLevel)
               session.getUser().specialRightsLevel = subscription.type.specialRightsLevel;
         
            session.getUser().rights.addAll(subscription.type.rights);
         }
      }
      
      return true;
   }
}

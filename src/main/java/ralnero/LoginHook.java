/*
 * Loads the session user's subscriptions from the database and caches them on the session under
 * "subscriptions", where the other handlers read them.
 */
package ralnero;

import java.util.List;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LoginHook implements EventListener {
   
   @Override
   public boolean handle(Object subject, Object args) {
      Session session = (Session)subject;
      List<UserSubscription> subscriptions 
         = SubscriptionManager.getInstance().getSubscriptionsForUser(session.getUser().id);
         
      session.set("subscriptions", subscriptions);
      return true;
   }
}

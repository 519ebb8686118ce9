/*
 * Chat command, gated by the reload_server right, that rebuilds the subscription type table from
 * the database and confirms to the caller.
 */
package ralnero;

import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameError;

/**
 * Handler for the {@code :reloadsubscriptions} chat command.
 */
public class ReloadSubscriptionsCommandHandler implements ChatCommandHandler {
   
   @Override
   public void handle(Session session, String[] args) throws GameError {
      // Lists already cached on sessions keep referencing the Subscription objects created before
      // this reload.
      SubscriptionManager.getInstance().reload();
      session.sendNotif(String.format("Reloaded all subscriptions."));
   }
   
   @Override
   public String getRequiredRight() {
      return "reload_server";
   }
   
   @Override
   public String[] getSyntax() {
      return null;
   }
   
   @Override
   public String getDescription() {
      return "Reloads all user roles and associated rights";
   }
}

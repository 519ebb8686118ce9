package solvevex;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LoginHook implements EventListener {
    // User has logged in, so fetch a badge inventory from the storage
    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session)subject;

        // Create new empty badge inventory and reload its badges
        BadgeInventory inventory = new BadgeInventory(session.getUser().id);
        inventory.reload();

        // Assign inventory to session storage
        session.set("badges", inventory);

        return true;
    }
}

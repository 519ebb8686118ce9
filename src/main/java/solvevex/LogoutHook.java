/*
 * When a session event fires, saves that session's badge inventory if it reports pending changes,
 * then clears the inventory from memory.
 */
package solvevex;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LogoutHook implements EventListener {
    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session)subject;
        BadgeInventory inventory = (BadgeInventory)session.get("badges");

        if (inventory != null) {
            // Save the badge inventory if requested
            if (inventory.requiresSave()) {
                inventory.save();
            }

            // Clear inventory from memory
            inventory.clear();
        }

        // Returns true whether or not an inventory was present.
        return true;
    }
}

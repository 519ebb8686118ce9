package peltelio;

import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

/**
 * Updates a user's inventory.
 * 
 * Arguments: user id
 *
 */
public class UserInventoryUpdateHandler implements RemoteCommandHandler {

    @Override
    public void handle(String payload) {
        int userId = Integer.parseInt(payload);
        // Find session with matching user id
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);
        if (sess != null) {
            // Reload all items from database and rebuild inventory lists
            sess.getItemInventory().reload();
            sess.getItemInventory().refresh();
        }
    } // handle()
    
} // UserInventoryUpdateHandler

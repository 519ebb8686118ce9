package peltelio;

import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

/**
 * Updates a user's pixel and credit balance.
 * 
 * Arguments: user id
 *
 */
public class UserBalanceUpdateHandler implements RemoteCommandHandler {
    
    @Override
    public void handle(String payload) {
        int userId = Integer.parseInt(payload);
        // Find session with matching user id
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);
        if (sess != null) {
            // Reload credit and pixel values - if they weren't already updated
            sess.getUser().reloadCreditsAndPixels();
            // Send updated values to user
            sess.sendCreditBalance();
            sess.sendPixelBalance();
        }
    } // handle()
    
} // UserBalanceUpdateHandler

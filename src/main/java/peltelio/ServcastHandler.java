package peltelio;

import org.obrarix.access.AccessControl;
import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.SessionManager;

/**
 * Sends a system-wide notification to all sessions.
 * 
 * Arguments: issuer id, notification text, url
 *
 */
public class ServcastHandler implements RemoteCommandHandler {
    
    @Override
    public void handle(String payload) {
        String[] args = payload.split(ARG_DELIMITER, 3);
        int issuerId = Integer.parseInt(args[0]);
        String message = args[1];
        String url = args.length >= 3 ? args[2] : null;
        // Send message to all active game sessions
        SessionManager.getInstance().sendNotifToAll(message, url);
        // Log to cpanel
        AccessControl.getInstance().logUserAction(issuerId, 0, "servcast", message);
    } // handle()
    
} // ServcastHandler

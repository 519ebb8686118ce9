package peltelio;

import org.obrarix.ObraRix;
import org.obrarix.access.AccessControl;
import org.obrarix.core.Logger;
import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.SessionManager;

/**
 * Initiates the server's shutdown, waiting for a given amount of seconds
 * before commencing to shut down. During this time, the server will still be
 * running and receiving requests but a system-wide notification will be sent
 * to inform users of the pending shutdown.
 * 
 * Arguments: issuer id, delay (in seconds), notification text
 *
 */
public class ShutdownHandler implements RemoteCommandHandler {
    
    @Override
    public void handle(String payload) {
        String[] args = payload.split(ARG_DELIMITER, 3);
        int id = Integer.parseInt(args[0]);
        int timeout = Integer.parseInt(args[1]);
        String message = args[2];
        final ObraRix instance = ObraRix.getInstance();    
        // Log to cpanel
        AccessControl.getInstance().logUserAction(id, 0, "shutdown", message);
        // Announce server shutdown
        SessionManager.getInstance().sendNotifToAll(
                String.format("Server is shutting down!\r\r%s\r\rYou will " +
                		"be disconnected soon....", message)
        );
        // Wait for the given delay in the background, then stop the server
        Thread thread = new Thread() {
            
            @Override
            public void run() {
                Logger.getInstance().info(
                        "ConsoleFrontend",
                        String.format("Entering shutdown sequence in %d seconds...", timeout)
                );
                try {
                    Thread.sleep(timeout * 1000);
                }  catch (InterruptedException e) {}
                instance.stop("remote shutdown");
            } // run()
            
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    } // handle()
    
} // ShutdownHandler

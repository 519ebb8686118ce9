/*
 * Takes a remote command whose payload is a user id and refreshes the tags cached in that user's
 * session, if one exists.
 */
package mod_tags;

import org.obrarix.remote.RemoteCommandHandler;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;

public class ReloadTagsHandler implements RemoteCommandHandler
{
    @Override
    public void handle(String payload)
    {
        // A non-numeric payload throws NumberFormatException here.
        int userId = Integer.parseInt(payload);
        Session session = SessionManager.getInstance().getSessionByUserId(userId);
        if (session != null) {
            session.set("tags", mod_tags.getTagsForUser(session.getUser().id));
        }
    }
}

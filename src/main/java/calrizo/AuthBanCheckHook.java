/*
 * Checks a session's user against the moderation center's active bans: with none it returns true;
 * otherwise it sends the first ban's kick message and a notification, ends the session and returns
 * false.
 */
package calrizo;

import java.util.List;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.users.User;

public class AuthBanCheckHook implements EventListener {
    public boolean handle(Object subject, Object args) {
        Session session = (Session) subject;
        User user = (User) args;

        List<ModerationBan> bans = ModerationCenter.getInstance().getActiveBansForUserId(user.id);

        if (bans.isEmpty())
            return true;

        // Only the first ban in the list is reported, even when several are active.
        ModerationBan ban = bans.get(0);

        session.send(ModerationBan.createMsg(ban));
        session.sendNotif("You have been banned: " + ban.message);
        SessionManager.getInstance().endSession(session.id, "user is banned");

        return false;
    }
}

/*
 * On each event, casts the subject to a Session and stores the user's tags under the "tags" key.
 */
package mod_tags;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LoginHook implements EventListener
{
    @Override
    public boolean handle(Object subject, Object args)
    {
        final Session session = (Session) subject;
        session.set("tags", mod_tags.getTagsForUser(session.getUser().id));
        return true;
    }
}

/*
 * Wired trigger item that fires when a user says a phrase. The nested ChatHook receives each chat
 * event with the speaking session and its text. It scans every item in that session's room for
 * instances of this trigger and executes each one whose phrase appears anywhere in the text,
 * passing the speaking room user. The trigger itself declares zero interface and zero parameters
 * and reports that it supplies a user.
 */
package vallalia.triggers;

import vallalia.WiredTrigger;

import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public class WiredUserSaysPhraseTrigger extends WiredTrigger
{

    @Override
    protected int getInterface()
    {
        return 0;
    }

    @Override
    protected int getAmountOfParams()
    {
        return 0;
    }

    @Override
    protected boolean suppliesUser()
    {
        return true;
    }

    // Fires the stack of every trigger whose phrase is in what a user says; the chat itself still goes out
    public static class ChatHook implements EventListener
    {
        @Override
        public boolean handle(Object subject, Object args)
        {
            Session session = (Session) subject;
            String text = ((String) args).toLowerCase();

            for (Item item : session.getRoomInstance().getAllItems())
            {
                if (item instanceof WiredUserSaysPhraseTrigger)
                {
                    WiredUserSaysPhraseTrigger trigger = (WiredUserSaysPhraseTrigger) item;
                    String phrase = trigger.getText().toLowerCase();

                    // Both sides are lowercased, so the phrase "hi" matches "Hi there". An empty
                    // phrase is skipped because every string contains "", which would fire the
                    // trigger on every chat.
                    if (!phrase.isEmpty() && text.contains(phrase)) trigger.execute(session.getRoomUser());
                }
            }
            return true;
        }
    }

}

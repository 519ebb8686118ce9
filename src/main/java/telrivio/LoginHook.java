package telrivio;

import java.util.ArrayList;

import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LoginHook implements EventListener {

    @Override
    public boolean handle(Object subject, Object args) {
        Session session = (Session)subject;

        // Session variable ratedRooms is a list of the room ID's that have been rated. Note that it does not persist to
        // the database: people can "re-rate" rooms by logging out and back in.
        session.set("ratedRooms", new ArrayList<Integer>(0));
        return true;
    }
}

/*
 * Runs at login and, for users whose rights contain "fuse_mod", sends a single message 531 and
 * then one ticket message for each ticket that is still open or picked. Message 531 carries the
 * user presets and room presets from the moderation center's preset manager. Each preset list goes
 * out as its count followed by its strings, between fixed integer and string fields. The listener
 * returns true in every case, so no user's login is stopped here.
 */
package calrizo;

import org.obrarix.communication.ServerMessage;
import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;

public class LoginHook implements EventListener {
    public boolean handle(Object subject, Object args) {
        Session session = (Session) subject;

        // Users without this right get nothing from this hook.
        if (session.getUser().rights.contains("fuse_mod")) {
            ServerMessage msg = new ServerMessage(531);

            msg.init(531);
            msg.appendInt(-1);
            // The count goes first so the reader knows how many preset strings follow; with no
            // presets it is 0 and no strings are written.
            msg.appendInt(ModerationCenter.getInstance().getPresetManager().getUserMessages().size());

            for (String message : ModerationCenter.getInstance().getPresetManager().getUserMessages())
                msg.appendStr(message);

            // These eight integers are the same on every call and do not depend on the preset
            // lists.
            msg.appendInt(0);
            msg.appendInt(14);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);

            // Room presets follow the same count-then-strings layout as the user presets above.
            msg.appendInt(ModerationCenter.getInstance().getPresetManager().getRoomMessages().size());
            for (String message : ModerationCenter.getInstance().getPresetManager().getRoomMessages())
                msg.appendStr(message);

            // From here the message has three blocks in a row, each twenty-four integers of 1
            // followed by the string "test"; the receiver reads them in this order, so the block
            // sizes have to stay in step with it.
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendStr("test");

            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);

            msg.appendStr("test");

            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);
            msg.appendInt(1);

            msg.appendStr("test");

            // The preset message is sent before any ticket messages.
            session.send(msg);

            for (ModerationTicket ticket : ModerationCenter.getInstance().getAllTickets()) {
                // Tickets in any other status (resolved, abusive, invalid, deleted) are skipped.
                if (ticket.status != ModerationTicket.STATUS_OPEN &&
                    ticket.status != ModerationTicket.STATUS_PICKED)
                    continue;

                session.send(ModerationTicket.createMsg(ticket));
            }
        }

        return true;
    }
}

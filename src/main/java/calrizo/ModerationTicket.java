/*
 * Holds a moderation ticket's fields, writes its status back to the database and builds the
 * message that the login hook sends to moderators for each open or picked ticket.
 */
package calrizo;

import org.obrarix.ObraRix;
import org.obrarix.communication.ServerMessage;
import org.obrarix.storage.SQLHelper;

public final class ModerationTicket {
    /**
     * The status values are stored in the status field and written by saveStatus; only OPEN and
     * PICKED have their own code in createMsg.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_PICKED = 1;
    public static final int STATUS_RESOLVED = 2;
    public static final int STATUS_ABUSIVE = 3;
    public static final int STATUS_INVALID = 4;
    public static final int STATUS_DELETED = 5;

    /**
     * This writes only status, picker_id and lastupdate for this id; lastupdate is the current
     * time from SQLHelper, and the other fields are not saved.
     */
    public void saveStatus() {
        ObraRix.getInstance().getDb().execute(
        new StringBuilder()
            .append("UPDATE moderation_tickets SET ")
            .append("status=").append(status).append(',')
            .append("picker_id=").append(pickerId).append(',')
            .append("lastupdate=").append('\'').append(SQLHelper.getDateTimeStr()).append('\'')
            .append(" WHERE id=").append(id)
            .toString());
    }

    /**
     * The receiver reads the fields in this order, so adding or moving one changes the layout for
     * the client.
     */
    public static ServerMessage createMsg(ModerationTicket ticket) {
        ServerMessage msg = new ServerMessage(530);

        msg.appendInt(ticket.id);

        // OPEN is sent as 1, PICKED as 2, and every other status as 0; for example, RESOLVED (2)
        // goes out as 0.
        if (ticket.status == ModerationTicket.STATUS_OPEN)
            msg.appendInt(1);
        else if (ticket.status == ModerationTicket.STATUS_PICKED)
            msg.appendInt(2);
        else
            msg.appendInt(0);

        // The value 11 is written before type and again before priority, whatever the ticket
        // holds.
        msg.appendInt(11);
        msg.appendInt(ticket.type);
        msg.appendInt(11);
        msg.appendInt(ticket.priority);
        msg.appendInt(ticket.userId);
        msg.appendStr(ticket.userUsername);
        msg.appendInt(ticket.reportedUserId);
        msg.appendStr(ticket.reportedUsername);
        msg.appendInt(ticket.pickerId);
        msg.appendStr(ticket.pickerUsername);
        msg.appendStr(ticket.message);
        msg.appendInt(ticket.roomId);
        msg.appendStr(ticket.roomName);

        return msg;
    }

    public int id;
    public int type;
    /**
     * The timestamp is not included in the message and is not saved by saveStatus.
     */
    public long timestamp;

    public String message;

    public int userId;
    public String userUsername;
    public int reportedUserId;
    public String reportedUsername;
    public int roomId;
    public String roomName;

    public int status;
    public int pickerId;
    public String pickerUsername;

    public int priority;
}

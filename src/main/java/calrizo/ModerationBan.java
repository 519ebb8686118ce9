/*
 * Holds one ban row loaded from the database and builds the message that tells a banned client it
 * was kicked.
 */
package calrizo;

import org.obrarix.communication.ServerMessage;
import org.obrarix.storage.DatabaseResult;

public final class ModerationBan {
    /**
     * A user ID other than 0 marks a user ban; a ban with both a user ID and an IP is both kinds.
     */
    public boolean isUserBan() {
        if (userId != 0)
            return true;
        else
            return false;
    }

    public boolean isIpBan() {
        if (ip != null)
            return true;
        else
            return false;
    }
    
    /**
     * This compares expiresAt with the current time in milliseconds; a ban whose time equals the
     * current time has not yet expired.
     */
    public boolean hasExpired() {
        if (System.currentTimeMillis() > expiresAt)
            return true;
        else
            return false;
    }

    /**
     * Copies the columns of the current row only and does not move the result on to the next row.
     */
    public static ModerationBan parse(DatabaseResult row) {
        ModerationBan ban = new ModerationBan();

        ban.id = row.getInt("id");
        ban.userId = row.getInt("user_id");
        ban.ip = row.getString("ip");
        ban.message = row.getString("message");
        ban.expiresAt = row.getTime("expires_at");
        ban.issuedAt = row.getTime("issued_at");
        ban.issuedBy = row.getInt("issued_by");
        ban.extraInfo = row.getString("extra_info");

        return ban;
    }

    public static ServerMessage createMsg(ModerationBan ban) {
        ServerMessage msg = new ServerMessage(35);
        msg.appendStr("A moderator has kicked you from the hotel:", (byte) 13);
        msg.appendStr(ban.message);

        return msg;
    }

    public int id;
    public int userId;
    public String ip;
    public String message;
    public long expiresAt;
    public long issuedAt;
    public int issuedBy;
    public String extraInfo;
}

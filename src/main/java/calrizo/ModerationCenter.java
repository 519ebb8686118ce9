/*
 * Keeps an in-memory set of open and picked call-for-help tickets and carries out moderator
 * actions against users and rooms. Tickets come into the map from the moderation_tickets table or
 * from submitTicket, which inserts a row first and then uses the returned key as the map key. Each
 * new ticket is pushed to every authenticated session whose rights include fuse_mod. Alerts and
 * kicks find a session by username or user id and pass it to private overloads that validate it,
 * act, then write an action log entry. Bans are stored in moderation_bans and read back filtered
 * by expiry, and one shared instance is built when the class loads.
 */
package calrizo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.ObraRix;
import org.obrarix.access.AccessControl;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

public final class ModerationCenter {
    /**
     * Keyed by ticket id; holds the open and picked tickets from the last load plus any submitted
     * since then.
     */
    private ConcurrentHashMap<Integer, ModerationTicket> tickets;
    private ModerationPresetManager presetManager;

    /**
     * Clears the map before reading, so tickets no longer open or picked in the database drop out
     * rather than lingering from an earlier load.
     */
    public void loadPendingTickets() {
        tickets.clear();

        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM moderation_tickets WHERE status=" + ModerationTicket.STATUS_OPEN + " OR status=" + ModerationTicket.STATUS_PICKED);

        while (result.row()) {
            ModerationTicket ticket = new ModerationTicket();

            ticket.id = result.getInt("id");
            ticket.priority = result.getInt("priority");
            ticket.type = result.getInt("type");
            ticket.status = result.getInt("status");
            ticket.userId = result.getInt("user_id");
            // Usernames are looked up per row by user id rather than read from the ticket table.
            ticket.userUsername = UserManager.getInstance().getUsername(ticket.userId);
            ticket.reportedUserId = result.getInt("reported_id");
            // An id of zero or below means there is no reported user, so no name lookup is made
            // and the name stays unset; the picker id below follows the same rule.
            if (ticket.reportedUserId > 0)
                ticket.reportedUsername = UserManager.getInstance().getUsername(ticket.reportedUserId);
            ticket.pickerId = result.getInt("picker_id");
            if (ticket.pickerId > 0)
                ticket.pickerUsername = UserManager.getInstance().getUsername(ticket.pickerId);
            ticket.roomId = result.getInt("room_id");
            ticket.roomName = result.getString("room_name");
            ticket.message = result.getString("message");
            ticket.timestamp = result.getTime("timestamp");

            tickets.put(ticket.id, ticket);
        }

        // Released only after every row has been copied into the map.
        result.release();

        Logger.getInstance().info("ModerationCenter", String.format("Loaded %d pending CFHs from database.", tickets.size()));
    }

    public ModerationTicket getTicket(int ticketId) {
        return tickets.get(ticketId);
    }

    /**
     * Scans all tickets and returns the first match in map iteration order, which need not be the
     * oldest; picked tickets are ignored, and null means the user has no open ticket.
     */
    public ModerationTicket getUnpickedTicketForUser(int userId) {
        for (ModerationTicket ticket : tickets.values()) {
            if (ticket.userId == userId && ticket.status == ModerationTicket.STATUS_OPEN)
                return ticket;
        }

        return null;
    }

    /**
     * Returns the map's live values view, so later submissions and the clear in loadPendingTickets
     * show through to the caller.
     */
    public Collection<ModerationTicket> getAllTickets() {
        return tickets.values();
    }

    /**
     * The session must have a user and a room instance, since the room id and name are read from
     * it; priority is always 1.
     */
    public void submitTicket(Session session, int type, int reportedUserId, String message) {
        ModerationTicket ticket = new ModerationTicket();
        ticket.priority = 1;
        ticket.type = type;
        ticket.status = ModerationTicket.STATUS_OPEN;
        ticket.userId = session.getUser().id;
        ticket.userUsername = session.getUser().username;
        // A reported user id of zero or below skips the field and the name lookup.
        if (reportedUserId > 0) {
            ticket.reportedUserId = reportedUserId;
            ticket.reportedUsername = UserManager.getInstance().getUsername(reportedUserId);
        }
        ticket.message = message;
        ticket.roomId = session.getRoomInstance().getInfo().id;
        ticket.roomName = session.getRoomInstance().getInfo().name;
        ticket.timestamp = System.currentTimeMillis();
        // The id comes from the key returned by the insert, so the map entry is added only once
        // the row exists; text fields are escaped and the timestamp is formatted from its
        // millisecond value.
        ticket.id = ObraRix.getInstance().getDb().executeReturnKey(
        new StringBuilder()
            .append("INSERT INTO moderation_tickets")
            .append("(priority,type,status,user_id,reported_id,room_id,room_name,message,timestamp)")
            .append(" VALUES ")
            .append('(')
            .append(ticket.priority).append(',')
            .append(ticket.type).append(',')
            .append(ticket.status).append(',')
            .append(ticket.userId).append(',')
            .append(ticket.reportedUserId).append(',')
            .append(ticket.roomId).append(',')
            .append('\'').append(SQLHelper.escape(ticket.roomName)).append("',")
            .append('\'').append(SQLHelper.escape(ticket.message)).append("',")
            .append('\'').append(SQLHelper.formatDate(ticket.timestamp)).append('\'')
            .append(')')
            .toString());

        tickets.put(ticket.id, ticket);

        // Notify any online mods of the new ticket
        broadcastTicket(ticket);
    }

    /**
     * Builds a new message per recipient; authenticated() is checked first so getUser is only read
     * on logged-in sessions.
     */
    public void broadcastTicket(ModerationTicket ticket) {
        for (Session session : SessionManager.getInstance().getAllSessions()) {
            if (session.authenticated() && session.getUser().rights.contains("fuse_mod"))
                session.send(ModerationTicket.createMsg(ticket));
        }
    }

    /**
     * Runs four separate count queries, one per field, each filtered by the given user id.
     */
    public UserModerationHistory getUserModerationHistory(int userId) {
        UserModerationHistory history = new UserModerationHistory();
        
        history.bans = ObraRix.getInstance().getDb().queryInt("SELECT COUNT(id) FROM moderation_bans WHERE user_id=" + userId);
        // A kick counts as a caution only when its logged message is not empty, alongside every
        // caution action.
        history.cautions = ObraRix.getInstance().getDb().queryInt("SELECT COUNT(id) FROM system_actionlog WHERE target_id=" + userId + " AND (action='caution' OR (action='kick' AND message != ''))");
        history.cfhs = ObraRix.getInstance().getDb().queryInt("SELECT COUNT(id) FROM moderation_tickets WHERE user_id=" + userId);
        history.abusiveCfhs = ObraRix.getInstance().getDb().queryInt("SELECT COUNT(id) FROM moderation_tickets WHERE user_id=" + userId + " AND status=" + ModerationTicket.STATUS_ABUSIVE);
        
        return history;
    }

    /**
     * A user who is not online gives a null session, which the private overload reports as not
     * online.
     */
    public void issueUserAlert(int issuerId, String username, String message, boolean isCaution) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUsername(username);

        issueUserAlert(issuerId, sess, message, isCaution);
    }

    public void issueUserAlert(int issuerId, int userId, String message, boolean isCaution) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);

        issueUserAlert(issuerId, sess, message, isCaution);
    }

    /**
     * The session check comes before the message check, so an offline user with a blank message is
     * reported as not online; message must not be null.
     */
    private void issueUserAlert(int issuerId, Session session, String message, boolean isCaution) throws ModerationActionError {
        if (session == null)
            throw new ModerationActionError("user not online");

        if (message.isEmpty())
            throw new ModerationActionError("message cannot be blank");

        // Send the notif
        session.sendNotif(message, isCaution);

        // Log it
        AccessControl.getInstance().logUserAction(issuerId, session.getUser().id, isCaution ? "caution" : "alert", message);
    }

    public void issueUserKick(int issuerId, String username, String message) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUsername(username);

        issueUserKick(issuerId, sess, message);
    }

    public void issueUserKick(int issuerId, int userId, String message) throws ModerationActionError {
        Session sess = SessionManager.getInstance().getSessionByUserId(userId);

        issueUserKick(issuerId, sess, message);
    }

    /**
     * Checks run in order: target online and in a room, then issuer rank, then message
     * normalising.
     */
    private void issueUserKick(int issuerId, Session session, String message) throws ModerationActionError {
        User issuer = UserManager.getInstance().getUserById(issuerId);

        if (session == null || !session.inRoom())
            throw new ModerationActionError("user not online / not in room");

        // The issuer's role level must be strictly higher than the target's; equal levels are
        // rejected.
        if (issuer == null || issuer.role.level <= session.getUser().role.level)
            throw new ModerationActionError("insufficient permissions");

        // An empty message becomes null, so the kick and the log entry both carry no message
        // instead of an empty string.
        if (message != null && message.isEmpty())
            message = null;

        // Kick the user
        session.kickFromRoom(message, true);

        // Log it
        AccessControl.getInstance().logUserAction(issuerId, session.getUser().id, "kick", message);
    }

    /**
     * The target here is a room, and its id is logged in the target slot of the action log.
     */
    public void issueRoomAlert(int issuerId, int roomId, String message, boolean isCaution) throws ModerationActionError {
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);

        // A null lookup result is reported as the room not being loaded.
        if (room == null)
            throw new ModerationActionError("room not loaded");

        if (message.isEmpty())
            throw new ModerationActionError("message cannot be blank");

        // The message id depends on whether this is a caution; the text is the only payload.
        ServerMessage msg = new ServerMessage(isCaution ? 139 : 161);
        msg.appendStr(message);

        // Broadcast the message
        room.broadcast(msg);

        // Log it
        AccessControl.getInstance().logUserAction(issuerId, roomId, "roomalert", message);
    }

    /**
     * A missing issuer is also reported as the room not being loaded.
     */
    public void issueRoomKick(int issuerId, int roomId, String message) throws ModerationActionError {
        User issuer = UserManager.getInstance().getUserById(issuerId);
        RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId, false);

        if (issuer == null || room == null)
            throw new ModerationActionError("room not loaded");

        if (message != null && message.isEmpty())
            message = null;

        // Kick users
        List<RoomUser> toKick = new ArrayList<RoomUser>();

        // Only users whose role level is strictly below the issuer's are kicked, so equal-ranked
        // staff stay. Targets are gathered into a separate list first so no kick runs while the
        // room's users are still being iterated.
        for (RoomUser user : room.getAllUsers()) {
            if (user.getInfo().role.level < issuer.role.level)
                toKick.add(user);
        }

        for (RoomUser user : toKick)
            user.getSession().kickFromRoom(message, true);

        // Log it
        AccessControl.getInstance().logUserAction(issuerId, roomId, "roomkick", message);
    }

    /**
     * Checks run in order: both users exist, target rank strictly below issuer, non-empty message,
     * then positive hours. Any failure throws before anything is written.
     */
    public void issueUserBan(int issuerId, int userId, String message, int hours) throws ModerationActionError {
        User issuer = UserManager.getInstance().getUserById(issuerId);
        User target = UserManager.getInstance().getUserById(userId);

        if (issuer == null || target == null)
            throw new ModerationActionError("user does not exist");

        if (target.role.level >= issuer.role.level)
            throw new ModerationActionError("insufficient permissions");

        if (message.isEmpty())
            throw new ModerationActionError("message cannot be blank");

        if (hours <= 0)
            throw new ModerationActionError("ban duration must be larger than 0 hours");

        // Starts from the current time; for example, hours = 24 gives expiresAt = issuedAt +
        // 86,400,000 ms when no clock change falls in between.
        Calendar cal = Calendar.getInstance();

        // Create the ban
        ModerationBan ban = new ModerationBan();
        ban.userId = userId;
        ban.message = message;
        ban.issuedBy = issuerId;
        ban.issuedAt = cal.getTimeInMillis();
        cal.add(Calendar.HOUR, hours);
        ban.expiresAt = cal.getTimeInMillis();
        ban.id = ObraRix.getInstance().getDb().executeReturnKey(
        new StringBuilder()
            .append("INSERT INTO moderation_bans")
            .append("(user_id,message,expires_at,issued_at,issued_by)")
            .append(" VALUES ")
            .append('(')
            .append(ban.userId).append(',')
            .append('\'').append(SQLHelper.escape(ban.message)).append("',")
            .append('\'').append(SQLHelper.formatDate(ban.expiresAt)).append("',")
            .append('\'').append(SQLHelper.formatDate(ban.issuedAt)).append("',")
            .append(ban.issuedBy)
            .append(')')
            .toString());

        // If the user is online, disconnect them
        Session session = SessionManager.getInstance().getSessionByUserId(ban.userId);
        // The ban message is sent before the session ends so the client receives it before being
        // disconnected. The ban row is stored whether or not the user is online.
        if (session != null) {
            session.send(ModerationBan.createMsg(ban));
            SessionManager.getInstance().endSession(session.id, "user has been banned");
        }
    }

    /**
     * Reads every ban row for the user, expired ones included, and keeps those whose hasExpired()
     * is false. The result is empty when there are none.
     */
    public List<ModerationBan> getActiveBansForUserId(int userId) {
        List<ModerationBan> bans = new ArrayList<ModerationBan>(0);
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM moderation_bans WHERE user_id=" + userId);

        while (result.row()) {
            ModerationBan ban = ModerationBan.parse(result);
            if (!ban.hasExpired())
                bans.add(ban);
        }

        result.release();

        return bans;
    }

    public ModerationPresetManager getPresetManager() {
        return presetManager;
    }

    /**
     * Private so the only instance is the eagerly created one returned by getInstance.
     */
    private ModerationCenter() {
        tickets = new ConcurrentHashMap<Integer, ModerationTicket>();
        presetManager = new ModerationPresetManager();
    }

    private static final ModerationCenter instance = new ModerationCenter();

    public static final ModerationCenter getInstance() {
        return instance;
    }
}

/*
 * Tracks every connected client session and, once a user logs in, also indexes that session by
 * user id and by lower-cased username. startSession numbers a new connection, makes the session
 * its handler and stores it by id. addAuthedSession later adds the two user indexes and records
 * the login, and removeAuthedSession drops them and records the logout. endSession and shutdown
 * remove sessions by id and call onEnd on them. One shared instance from getInstance holds the
 * three concurrent maps.
 */
package org.obrarix.sessions;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.access.AccessControl;
import org.obrarix.core.Logger;
import org.obrarix.net.NetConnectionHandler;
import org.obrarix.users.User;

public final class SessionManager {
    private long sessionCounter;

    private final ConcurrentHashMap<Long, Session> sessions;
    /**
     * Only authenticated sessions, keyed by user id; sendNotifToAll and authedSessions read this
     * map.
     */
    private final ConcurrentHashMap<Integer, Session> sessionsByUserId;
    /**
     * The same sessions keyed by lower-cased username, so lookups ignore case.
     */
    private final ConcurrentHashMap<String, Session> sessionsByUsername;

    private SessionManager() {
        this.sessionCounter = 0;
        this.sessions = new ConcurrentHashMap<Long, Session>();
        this.sessionsByUserId = new ConcurrentHashMap<Integer, Session>();
        this.sessionsByUsername = new ConcurrentHashMap<String, Session>();
    }

    public void shutdown() {
        // With no sessions nothing is logged; otherwise every session gets onEnd before all three
        // maps are cleared.
        if (!sessions.isEmpty()) {
            Logger.getInstance().info("SessionMgr", "Ending all sessions...");

            for (Session session : sessions.values()) {
                session.onEnd();
            }

            sessions.clear();
            sessionsByUserId.clear();
            sessionsByUsername.clear();

            Logger.getInstance().info("SessionMgr", "All sessions ended.");
        }
    }

    public void startSession(NetConnectionHandler conn) {
        // Pre-incrementing from 0 makes the first id 1.
        Session session = new Session(++sessionCounter, conn);

        conn.setHandler(session);
        sessions.put(session.id, session);

        Logger.getInstance().info("SessionMgr", String.format("Session #%d joined from %s.", session.id, session.getConnection().getIpAddress()));
    }

    public void endSession(long sessionId, String reason) {
        endSession(sessionId, reason, false);
    }

    public void endSession(long sessionId, String reason, boolean blacklistIp) {
        // Removing first means a repeated call for the same id finds null and does nothing.
        Session session = sessions.remove(sessionId);

        if (session != null) {
            session.onEnd();

            Logger.getInstance().info("SessionMgr", String.format("Session #%d ended. (reason: %s)", sessionId, reason));
        }
    }

    public void addAuthedSession(Session session) {
        User user = session.getUser();

        // Only one session per user: a new login ends the older one
        Session concurrent = sessionsByUserId.get(user.id);

        if (concurrent != null)
            endSession(concurrent.id, "concurrent user login");

        // put replaces any entry still held for this user, so both indexes point at the new
        // session.
        sessionsByUserId.put(user.id, session);
        sessionsByUsername.put(user.username.toLowerCase(), session);

        // The login's access-log id is stored on the session so removeAuthedSession closes that
        // same entry.
        int accessLogId = AccessControl.getInstance().logUserLogin(user.id, session.getConnection().getIpAddress());
        session.setAccessLogId(accessLogId);

        Logger.getInstance().info("SessionMgr", String.format("User #%d (%s, role: %s) logged in on session #%d.", user.id, user.username, user.role.name, session.id));
    }

    public void removeAuthedSession(Session session) {
        User user = session.getUser();

        // The username entry is removed only when a user-id entry existed, keeping both indexes in
        // step.
        if (sessionsByUserId.remove(user.id) != null)
            sessionsByUsername.remove(user.username.toLowerCase());

        AccessControl.getInstance().logUserLogout(session.getAccessLogId());

        Logger.getInstance().info("SessionMgr", String.format("User #%d (%s) logged out.", user.id, user.username));
    }

    public Session getSession(long sessionId) {
        return sessions.get(sessionId);
    }

    public Session getSessionByUserId(int userId) {
        return sessionsByUserId.get(userId);
    }

    public Session getSessionByUsername(String username) {
        return sessionsByUsername.get(username.toLowerCase());
    }

    public Collection<Session> getAllSessions() {
        // Returns the map's live view, not a copy.
        return sessions.values();
    }

    public void sendNotifToAll(String text) {
        sendNotifToAll(text, null);
    }

    public void sendNotifToAll(String text, String url) {
        // Only logged-in sessions are notified, since this walks the user-id index.
        for (Session session : sessionsByUserId.values()) {
            session.sendNotif(text, url, false);
        }
    }

    public int sessions() {
        return sessions.size();
    }

    public int authedSessions() {
        return sessionsByUserId.size();
    }

    private static final SessionManager instance = new SessionManager();

    public static final SessionManager getInstance() {
        return instance;
    }
}

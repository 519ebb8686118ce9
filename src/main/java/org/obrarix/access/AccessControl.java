package org.obrarix.access;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * Tools for controlling access to administrative actions
 */
public final class AccessControl {

    private Map<Integer,UserRole> userRoles = Collections.emptyMap();

    /**
     * Don't use this constructor.
     */
    private AccessControl() {
    }

    public void reloadUserRoles() {
        Map<Integer,UserRole> tmpRoles = new HashMap<>();
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT id,name,level FROM roles ORDER BY id ASC");
        while (result.row()) {
            UserRole role = new UserRole();
            role.id = result.getInt("id");
            role.name = result.getString("name");
            role.level = result.getInt("level");
            tmpRoles.put(role.id, role);
        }
        // Get user rights. Result is used as re-used object.
        for (UserRole role : tmpRoles.values()) {
            result.query("SELECT `right` FROM role_rights WHERE role_id=" + role.id);
            while (result.row()) {
                role.rights.add(result.getString("right"));
            }
        }
        result.release();
        userRoles = Collections.unmodifiableMap(tmpRoles);
        Logger.getInstance().info("AccessControl", String.format("Reloaded %d user roles.", userRoles.size()));
    }

    /**
     * Logs a user's login in the database.
     *
     * @param userId the ID of the user who logged in
     * @param ip the IP address the user logged in from
     *
     * @return the ID of the generated log entry, used later on to enrich the entry once
     * the user has logged out.
     */
    public int logUserLogin(int userId, String ip) {
        return ObraRix.getInstance().getDb().executeReturnKey("INSERT INTO user_accesslog(user_id,ip,login) VALUES (" +
                userId + ",'" + SQLHelper.escape(ip) + "','" + SQLHelper.getDateTimeStr() + "')");
    }

    /**
     * Tells the access log that the user that was logged and with the given log ID has now logged out.
     *
     * @param accessId the ID of the log entry
     */
    public void logUserLogout(int accessId) {
        ObraRix.getInstance().getDb().execute("UPDATE user_accesslog SET logout='" + SQLHelper.getDateTimeStr() + "' WHERE id=" + accessId);
    }

    /**
     * Logs an action that a user has made to the system action log.
     *
     * @param issuerId the user ID of the person who did the action, this can in some cases equal 0
     * @param targetId the user ID of the victim person, if has one
     * @param action a string describing what action the user did
     * @param message a message accompanying the action
     */
    public void logUserAction(int issuerId, int targetId, String action, String message) {
        ObraRix.getInstance().getDb().execute("INSERT INTO system_actionlog(timestamp,issuer_id,action,target_id,message) VALUES('" +
                SQLHelper.getDateTimeStr() + "'," + issuerId + ",'" + SQLHelper.escape(action) + "'," + targetId + ",'" + SQLHelper.escape(message) + "')");
    }

    /**
     * Gets information about the given user role, if it exists
     *
     * @param roleId
     *
     * @return the {@link UserRole}, null if doesn't exist
     */
    public UserRole getUserRole(int roleId) {
        return userRoles.get(roleId);
    }

    /**
     * Gets a list of all possibly user roles
     *
     * @return the list of {@link UserRole} in no particular order, do not modify
     */
    public Collection<UserRole> getAllUserRoles() {
        return userRoles.values();
    }

    private static final AccessControl instance = new AccessControl();

    /**
     * Gets the reference to the access control singleton
     *
     * @return the reference
     */
    public static final AccessControl getInstance() {
        return instance;
    }
}

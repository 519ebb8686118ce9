/*
 * Plain holder of one user's moderation counters, keyed by userId.
 */
package calrizo;

public final class UserModerationHistory {
    public int userId;
    public int bans;
    public int cautions;
    public int cfhs;
    public int abusiveCfhs;
}

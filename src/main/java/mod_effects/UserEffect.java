/*
 * One user's stored effect with its countdown, where total duration is in seconds counted from the
 * moment it was enabled. The enable, insert and delete methods write the matching user_effects
 * row.
 */
package mod_effects;

import org.obrarix.ObraRix;
import org.obrarix.storage.SQLHelper;

public final class UserEffect {

	public int userId;

	public int effectId;

	public int totalDuration;

	public boolean enabled;

	public long enabledAt;

	/**
	 * Returns -1 while disabled. Once enabled, a totalDuration of 3600 with 100 seconds elapsed
	 * gives 3500, and any elapsed time at or past the duration gives 0.
	 */
	public int getTimeLeft() {
		if(enabled) {
			int timeSinceEnabling = (int) ((System.currentTimeMillis() - enabledAt) / 1000);
			if(timeSinceEnabling >= totalDuration) {
				return 0;
			}
			return totalDuration - timeSinceEnabling;
		}
		return -1;
	} // getTimeLeft()

	/**
	 * An effect that was never enabled gets -1 from getTimeLeft, so it never counts as expired.
	 */
	public boolean hasExpired() {
		if(getTimeLeft() == 0) return true;
		return false;
	} // hasExpired()

	public void enable() {
		enabled = true;
		enabledAt = System.currentTimeMillis();
		ObraRix.getInstance().getDb().execute(
			"UPDATE user_effects SET enabled=1,enabled_at='" + SQLHelper.formatDate(enabledAt)
			+ "' WHERE user_id=" + userId + " AND effect_id=" + effectId
		);
	} // enable()

	public void insert() {
		ObraRix.getInstance().getDb().execute(
			"INSERT INTO user_effects(user_id,effect_id,total_duration) VALUES ("
			+ userId + "," + effectId + "," + totalDuration + ")"
		);
	} // insert()

	public void delete() {
		ObraRix.getInstance().getDb().execute(
			"DELETE FROM user_effects WHERE user_id=" + userId + " AND effect_id=" + effectId
		);
	} // delete()

} // UserEffect

/*
 * User holds one row of the users table as public mutable fields, built by parse from a
 * DatabaseResult and written back in column groups by SQL statements assembled with StringBuilder
 * and keyed by id. Each save method updates only its own columns, so a changed field reaches the
 * database only after the matching save call. reloadCreditsAndPixels goes the other way and
 * overwrites the in-memory balances from the stored row.
 */
package org.obrarix.users;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.access.AccessControl;
import org.obrarix.access.UserRole;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class User {
	public int id;
	public String username;
	public String realName;
	public UserRole role;
	public long registeredTime;
	public boolean onlineNow;
	public long lastOnlineTime;
	
	public String figure;
	public char gender;
	public String motto;
	
	public int credits;
	public int pixels;
	
	public int homeRoomId;
	
	public int respect;
	public int respectPoints;
	public int petRespectPoints;
	
	public List<String> rights;
	public byte specialRightsLevel;
	public Map<Integer, Integer> achievements;
	/**
	 * Starts as an empty list, while rights and achievements are not set by parse and stay null
	 * until assigned.
	 */
	public List<Integer> ratedRooms = new ArrayList<Integer>(0);
	
	public void saveAppearance() {
		// Text fields pass through SQLHelper.escape before being quoted; gender and id are
		// appended as they are.
		ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE users SET figure='").append(SQLHelper.escape(figure)).append("',gender='")
				.append(gender).append("',motto='").append(SQLHelper.escape(motto)).append("' WHERE id=").append(id).toString());
	}
	
	public void saveCreditsAndPixels() {
		ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE users SET credits=").append(credits).append(",pixels=").append(pixels).append(" WHERE id=").append(id).toString());
	}
	
	public void reloadCreditsAndPixels() {
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT credits,pixels FROM users WHERE id=").append(id).toString());
		// When no row matches id, credits and pixels keep their current values; release still runs
		// afterwards.
		if(result.row()) {
			credits = result.getInt("credits");
			pixels = result.getInt("pixels");
		}
		result.release();
	}
	
	public void saveMisc() {
		ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE users SET homeroom_id=").append(homeRoomId).append(",respect=").append(respect)
				.append(",respect_points=").append(respectPoints).append(",petrespect_points=").append(petRespectPoints).append(" WHERE id=").append(id).toString());
	}
	
	public void updateLastOnline(boolean onlineNow) {
		this.onlineNow = onlineNow;
		this.lastOnlineTime = System.currentTimeMillis();
		
		// The online column receives the character 1 or 0, and lastonline gets the same timestamp
		// just stored in lastOnlineTime.
		ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE users SET online=").append((onlineNow ? '1' : '0')).append(",lastonline='").append(SQLHelper.formatDate(lastOnlineTime)).append("' WHERE id=").append(id).toString());
	}
	
	/**
	 * Reads the row the result is currently on, so callers advance it with row() first and release
	 * it themselves afterwards.
	 */
	public static User parse(DatabaseResult row) {
		User user = new User();
		user.id = row.getInt("id");
		user.username = row.getString("username");
		user.realName = row.getString("realname");
		user.role = AccessControl.getInstance().getUserRole(row.getInt("role_id"));
		user.registeredTime = row.getTime("registered");
		user.lastOnlineTime = row.getTime("lastonline");
		user.onlineNow = row.getBoolean("online");
		user.figure = row.getString("figure");
		// Only the exact value "F" gives 'F'; any other value, such as "f", becomes 'M'.
		user.gender = (row.getString("gender").equals("F") ? 'F' : 'M');
		user.motto = row.getString("motto");
		user.credits = row.getInt("credits");
		user.pixels = row.getInt("pixels");
		user.homeRoomId = row.getInt("homeroom_id");
		user.respect = row.getInt("respect");
		user.respectPoints = row.getInt("respect_points");
		user.petRespectPoints = row.getInt("petrespect_points");
		
		return user;
	}
}

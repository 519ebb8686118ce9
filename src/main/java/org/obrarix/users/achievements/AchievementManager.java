/*
 * Caches achievement definitions read from the achievements table and grants achievements to
 * users. The cache starts empty, so lookups find nothing until reload has run; reload builds a new
 * map and swaps it in whole. Unlocking stores the user's level in user_achievements and credits
 * pixels to the user. When the user has a session, it also updates the session's cached map and
 * sends a message with the new and previous badges.
 */
package org.obrarix.users.achievements;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLDatabase;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

public final class AchievementManager {
	/**
	 * This map is replaced by reload and never changed in place, so readers see either the old map
	 * or the new one.
	 */
	private Map<Integer,Achievement> achievements = Collections.emptyMap();
		
	private AchievementManager() {
		
	}
		
	public void reload() {
		Map<Integer,Achievement> tmpAchievements = new HashMap<Integer,Achievement>();
			
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM achievements");
		while(result.row()) {
			Achievement ach = new Achievement();
			ach.id = result.getInt("id");
			ach.maxLevel = result.getInt("max_level");
			ach.badge = result.getString("badge");
			ach.badgeDynamicLevel = result.getBoolean("badge_dynamiclevel");
			ach.pixelsBase = result.getInt("pixels_base");
			ach.pixelsMultiplier = result.getFloat("pixels_multiplier");
			
			// Rows that share an id overwrite earlier ones, so the last row wins.
			tmpAchievements.put(ach.id, ach);
		}
		result.release();
			
		achievements = Collections.unmodifiableMap(tmpAchievements);
		Logger.getInstance().info("AchievementMgr", String.format("Reloaded %d achievements.", achievements.size()));
	}
		
	public Achievement getAchievement(int achievementId) {
		return achievements.get(achievementId);
	}
		
	public Collection<Achievement> getAllAchievements() {
		return achievements.values();
	}
		
	/**
	 * Retorna um mapeamento dos achievements de um respectivo usuário.
	 * @param userId ID do usuário que deseja obter.
	 * @return Mapa com chave numérica para o ID do achievement e valor para o respectivo level dele
	 */
	public Map<Integer,Integer> getAchievementsForUser(int userId) {
		// This is a fresh mutable map, and it is empty when the user has no rows.
		Map<Integer,Integer> achs = new HashMap<Integer,Integer>();
			
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT achievement_id,level FROM user_achievements WHERE user_id=").append(userId).toString());
		while(result.row()) {
			achs.put(result.getInt("achievement_id"), result.getInt("level"));
		}
		result.release();
			
		return achs;
	}
		
	public void unlockAchievementForUser(int userId, int achievementId) {
		unlockAchievementForUser(userId, achievementId, Achievement.START_LEVEL);
	}
		
	public void unlockAchievementForUser(int userId, int achievementId, int level) {
		User user = UserManager.getInstance().getUserById(userId);
		Achievement ach = getAchievement(achievementId);
			
		// An unknown user or achievement makes the call a no-op, and nothing is written.
		if(user == null || ach == null) return;
			
		// Levels above maxLevel are clamped, so level 7 with maxLevel 5 stores 5; levels below
		// that are not checked.
		if(level > ach.maxLevel) {
			level = ach.maxLevel;
		}
		int pixels = ach.getPixels(level);
		
		SQLDatabase db = ObraRix.getInstance().getDb();
		// Deleting before inserting keeps one row per user and achievement, replacing any earlier
		// level.
		db.execute(new StringBuilder("DELETE FROM user_achievements WHERE user_id=").append(userId).append(" AND achievement_id=").append(achievementId).toString());
		db.execute(new StringBuilder("INSERT INTO user_achievements(user_id,achievement_id,level) VALUES (").append(userId).append(",").append(achievementId).append(",").append(level).append(")").toString());
			
		// Pixels are added for the granted level even when the achievement was already held.
		user.pixels += pixels;
		user.saveCreditsAndPixels();
			
		// Notifies the user's session of the unlocked achievement.
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		if(session != null) {
			session.getUser().achievements.put(achievementId, level);
			
			ServerMessage msg = new ServerMessage(437);
			msg.appendInt(achievementId);
			msg.appendInt(level);
			msg.appendStr(ach.getBadge(level));
			// At the start level there is no earlier badge, so an empty string takes its place.
			if(level == Achievement.START_LEVEL) {
				msg.appendStr(""); // previous badge
			} else {
				msg.appendStr(ach.getBadge(level - 1));
			}
			session.send(msg);
			
			session.sendPixelsAddedNotif(pixels);
		}
	}
	
	private static final AchievementManager instance = new AchievementManager();
	public static final AchievementManager getInstance() {
		return instance;
	}
}

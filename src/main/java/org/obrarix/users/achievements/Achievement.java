/*
 * Describes one achievement loaded from storage and derives its badge name and pixel reward for a
 * given level.
 */
package org.obrarix.users.achievements;

public final class Achievement {
	public static final int START_LEVEL = 1;
	
	public int id;
	public int maxLevel;
	public String badge;
	public boolean badgeDynamicLevel;
	
	public int pixelsBase;
	public float pixelsMultiplier;
	
	public String getBadge(int level) {
		if(badgeDynamicLevel) {
			return new StringBuilder(String.valueOf(badge)).append(level).toString();
		}
		return badge;
	}
	
	public int getPixels(int level) {
		// The cast comes after the sum, so base 10, multiplier 2.5 and level 3 give 17.
		return (int)(pixelsBase + (level * pixelsMultiplier));
	}
}

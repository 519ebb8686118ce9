package ralnero;

import org.obrarix.util.GameUtil;

/**
 * Represents a specific user subscription.
 * All date calculations are based on the assumption that one month counts as 31 days.
 */
public final class UserSubscription {
	
	public Subscription type;
	public long activatedAt; /* when the user received his sub or renewed it */
	public long expiresAt; /* when the sub expires */
	
	/**
	 * Returns whether this user subscription is valid.
	 */
	public boolean isValid() {
		return ((activatedAt < expiresAt && System.currentTimeMillis() < expiresAt) ? true : false);
	}
	
	/**
	 * Gets the total amount of days left.
	 */
	public int getTotalDaysLeft() {
		return GameUtil.daysBetween(System.currentTimeMillis(), this.expiresAt);
	}
	
	/**
	 * Gets the complete amount of months left.
	 */
	public int getMonthsLeft() {
		int months = (int)(getTotalDaysLeft() / 31);
		if (months > 0)
			months--;
		return months;
	}
	
	/**
	 * Gets the amount of days left, excluding months.
	 */
	public int getDaysInMonthLeft() {
		return (getTotalDaysLeft() - (getMonthsLeft() * 31));
	}
}

/*
 * Keeps one shared table of subscription types, each with its rights and badges, which reload
 * builds from three database tables. getSubscriptionsForUser matches a user's rows against that
 * table to produce UserSubscription objects. The table starts empty, so user lookups yield an
 * empty list until reload has run once.
 */
package ralnero;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 * Manages subscriptions and subscription data.
 * This manager is a singleton. Use its "getInstance()" method.
 */
public final class SubscriptionManager {
	
	/**
	 * Keyed by subscription id and replaced as a whole by reload rather than edited in place.
	 */
	private Map<String, Subscription> types;
	
	public SubscriptionManager() {
		types = Collections.emptyMap();
	}
	
	/**
	 * Reloads the subscription list from the database.
	 */
	public void reload() {
		// The new table is built in a local map and assigned only at the end, so lookups keep
		// using the previous table while loading runs.
		Map<String, Subscription> tmpTypes = new HashMap<String, Subscription>(0);
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM subscriptions");

		while (result.row()) {
		   Subscription sub = new Subscription();
			sub.id = result.getString("id");
			sub.name = result.getString("name");
			sub.pricePerMonth = result.getInt("price");
			sub.specialRightsLevel = result.getByte("specialrightslevel");
			
			// Each type costs two extra queries, one for rights and one for badges, and each
			// result is released before the next query.
			DatabaseResult result2 = ObraRix.getInstance().getDb().query("SELECT `right` FROM subscription_rights WHERE subscription_id='" + SQLHelper.escape(sub.id) + "'");
			while (result2.row())
				sub.rights.add(result2.getString("right"));
			result2.release();

			result2 = ObraRix.getInstance().getDb().query("SELECT badge FROM subscription_badges WHERE subscription_id='" + SQLHelper.escape(sub.id) + "'");
			while (result2.row())
				sub.badges.add(result2.getString("badge"));
			result2.release();
			
			// A repeated id overwrites the earlier type stored under the same key.
			tmpTypes.put(sub.id, sub);
			
			Logger.getInstance().info("SubscriptionMgr", String.format(
			   "Loaded '%s': %d right(s) and %d badge(s)", sub.id, sub.rights.size(), sub.badges.size()
			));
		}
		result.release();

		types = Collections.unmodifiableMap(tmpTypes);
	}
	
	/**
	 * Returns the list of subscriptions a user has.
	 */
	public List<UserSubscription> getSubscriptionsForUser(int userId) {
		List<UserSubscription> subs = new ArrayList<UserSubscription>(0);
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT subscription_id,activated_at,expires_at FROM user_subscriptions WHERE user_id="+userId);
		
		while (result.row()) {
			UserSubscription sub = new UserSubscription();
			// Rows whose subscription id is not in the loaded table are skipped, so every returned
			// entry has a non-null type.
			sub.type = this.getSubscriptionType(result.getString("subscription_id"));
			if (sub.type == null)
				continue;
			sub.activatedAt = result.getTime("activated_at");
			sub.expiresAt 	= result.getTime("expires_at");
			subs.add(sub);
		}
		result.release();
		return subs;
	}
	
	/**
	 * Retrieves info about a single subscription.
	 */
	public Subscription getSubscriptionType(String subscriptionId) {
		return types.get(subscriptionId);
	}
	
	/*-- Singleton Implementation */
	private static final SubscriptionManager INSTANCE = new SubscriptionManager();
	/**
	 * The instance is created eagerly when the class loads. The public constructor still allows
	 * separate instances with their own empty tables.
	 */
	public static final SubscriptionManager getInstance() {
		return INSTANCE;
	}
}

/*
 * Keeps every marketplace offer, open or sold, in memory in a single shared instance and mirrors
 * each change into the marketplace_offers table. Every public method is synchronized on that
 * instance. An offer moves from open to sold through close, and claimCredits then removes it;
 * close with sold false removes an open offer straight away. Handlers fetch an offer with getOffer
 * and pass it back to close, which checks that it is still the current open entry.
 */
package solvelin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.storage.DatabaseResult;

public final class Marketplace {
	/**
	 * Keyed by offer id; insertion order is kept, so iteration follows id order after reload and
	 * posting order for new offers.
	 */
	private final Map<Integer, MarketplaceOffer> offers = new LinkedHashMap<>();

	/**
	 * Clears the map first, so offers deleted from the table disappear. Rows load in ascending id,
	 * and sold offers are loaded too, so they can still be claimed.
	 */
	public synchronized void reload() {
		offers.clear();

		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM marketplace_offers ORDER BY id ASC");
		while (result.row()) {
			MarketplaceOffer offer = new MarketplaceOffer();
			offer.id = result.getInt("id");
			offer.userId = result.getInt("user_id");
			offer.itemId = result.getInt("item_id");
			offer.definitionId = result.getInt("definition_id");
			offer.price = result.getInt("price");
			offer.sold = result.getBoolean("sold");
			offers.put(offer.id, offer);
		}
		result.release();

		Logger.getInstance().info("Marketplace", String.format("Reloaded %d offers.", offers.size()));
	}

	public synchronized MarketplaceOffer getOffer(int offerId) {
		return offers.get(offerId);
	}

	public synchronized MarketplaceOffer addOffer(int userId, Item item, int price) {
		MarketplaceOffer offer = new MarketplaceOffer();
		offer.userId = userId;
		offer.itemId = item.id;
		offer.definitionId = item.definition.id;
		offer.price = price;
		// The offer id is the key the database generates for the inserted row. The sold flag is
		// left false in memory.
		offer.id = ObraRix.getInstance().getDb().executeReturnKey(new StringBuilder("INSERT INTO marketplace_offers(user_id,item_id,definition_id,price) VALUES (")
				.append(userId).append(",").append(item.id).append(",").append(item.definition.id).append(",").append(price).append(")").toString());
		offers.put(offer.id, offer);

		return offer;
	}

	/**
	 * Closes an open offer: a sold one stays until its seller claims the credits, any other is removed.
	 * @return false if the offer was no longer open.
	 */
	public synchronized boolean close(MarketplaceOffer offer, boolean sold) {
		// Fails if the offer is already sold, or if the map no longer holds this exact object
		// under its id, for example after a reload or removal.
		if (offer.sold || offers.get(offer.id) != offer)
			return false;

		if (sold) {
			offer.sold = true;
			ObraRix.getInstance().getDb().execute(new StringBuilder("UPDATE marketplace_offers SET sold=1 WHERE id=").append(offer.id).toString());
		} else {
			offers.remove(offer.id);
			ObraRix.getInstance().getDb().execute(new StringBuilder("DELETE FROM marketplace_offers WHERE id=").append(offer.id).toString());
		}
		return true;
	}

	/**
	 * Removes the user's sold offers.
	 * @return the credits they were sold for.
	 */
	public synchronized int claimCredits(int userId) {
		int credits = 0;

		// getOffersForUser returns a new list, so removing entries from the map inside this loop
		// does not disturb the iteration.
		for (MarketplaceOffer offer : getOffersForUser(userId)) {
			if (offer.sold) {
				credits += offer.price;
				offers.remove(offer.id);
			}
		}
		// One DELETE removes all of the user's sold rows together, and it runs only when something
		// was collected.
		if (credits > 0)
			ObraRix.getInstance().getDb().execute(new StringBuilder("DELETE FROM marketplace_offers WHERE sold=1 AND user_id=").append(userId).toString());

		return credits;
	}

	public synchronized List<MarketplaceOffer> getOffersForUser(int userId) {
		List<MarketplaceOffer> list = new ArrayList<>();

		for (MarketplaceOffer offer : offers.values()) {
			if (offer.userId == userId)
				list.add(offer);
		}
		return list;
	}

	/**
	 * Gets the open offers within the prices (0 or less: no limit) whose item name holds the search text.
	 * @param sort 1: highest price first, 2: lowest price first, otherwise in the order they were posted.
	 */
	public synchronized List<MarketplaceOffer> getOffers(int minPrice, int maxPrice, String search, int sort) {
		List<MarketplaceOffer> list = new ArrayList<>();

		for (MarketplaceOffer offer : offers.values()) {
			ItemDefinition def = offer.getDefinition();
			// The search text must not be null. An empty search matches every name, and offers
			// whose definition cannot be found are skipped.
			if (!offer.sold && def != null && (minPrice <= 0 || offer.price >= minPrice) && (maxPrice <= 0 || offer.price <= maxPrice)
					&& def.name.toLowerCase().contains(search.toLowerCase()))
				list.add(offer);
		}
		// Example: prices 5, 20 and 10 come back as 20, 10, 5 with sort 1 and as 5, 10, 20 with
		// sort 2.
		if (sort == 1)
			list.sort((a, b) -> b.price - a.price);
		else if (sort == 2)
			list.sort((a, b) -> a.price - b.price);

		return list;
	}

	/**
	 * Created eagerly when the class loads, and shared by all handlers through getInstance.
	 */
	private static final Marketplace instance = new Marketplace();

	public static final Marketplace getInstance() {
		return instance;
	}

}

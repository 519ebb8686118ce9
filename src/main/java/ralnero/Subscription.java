package ralnero;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a subscription type.
 */
public final class Subscription {
	
	public String id;
	public String name;
	public int pricePerMonth;
	public byte specialRightsLevel;
	
	public List<String> rights;
	public List<String> badges;
	
	/**
	 * Creates an empty subscription type. The SubscriptionManager fills it when loading data.
	 */
	public Subscription() {
		rights 	= new ArrayList<String>();
		badges 	= new ArrayList<String>();
	}
}

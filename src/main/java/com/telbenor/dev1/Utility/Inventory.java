package com.telbenor.dev1.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases, by sku.
 */
public class Inventory {
	/**
	 * Keyed by sku, so a later purchase of the same sku replaces the earlier one. Insertion order
	 * is kept for getAllPurchases.
	 */
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/**
	 * @return The purchase of the sku, or null when it is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// A copy; changing the list leaves the inventory as it is.
		return new ArrayList<Purchase>(purchases.values());
	}
}

package com.fendedex.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What Play knows of the app's products: their details and the purchases owned, by SKU.
 */
final class Inventory {
	final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	/**
	 * This returns null for a SKU with no owned purchase.
	 */
	Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}
}

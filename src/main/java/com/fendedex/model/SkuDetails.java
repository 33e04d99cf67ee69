package com.fendedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as Play describes it: its SKU and the price Play shows.
 */
final class SkuDetails {
	String sku;
	String price;
	String json;

	SkuDetails(String json) throws JSONException {
		JSONObject details = new JSONObject(json);
		this.json = json;
		sku = details.optString("productId");
		// A missing price gives null, not "" as sku gets.
		price = details.optString("price", null);
	}

	@Override
	public String toString() {
		return json;
	}
}

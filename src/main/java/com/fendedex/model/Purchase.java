package com.fendedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play purchase: the purchase data as Play signed it, its signature and the fields read from it.
 */
final class Purchase {
	String purchaseData;
	String signature;
	String sku;
	String orderId;
	String token;

	/**
	 * Throws unless purchaseData is a JSON object; a missing field becomes "" through optString.
	 */
	Purchase(String purchaseData, String signature) throws JSONException {
		JSONObject data = new JSONObject(purchaseData);
		// Kept verbatim, because the signature matches only the exact text Play signed.
		this.purchaseData = purchaseData;
		this.signature = signature;
		sku = data.optString("productId");
		orderId = data.optString("orderId");
		token = data.optString("purchaseToken");
	}

	@Override
	public String toString() {
		return "Purchase [sku=" + sku + ", orderId=" + orderId + "]";
	}
}

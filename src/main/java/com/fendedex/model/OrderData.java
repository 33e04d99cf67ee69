package com.fendedex.model;

import com.google.gson.JsonObject;

/**
 * A Google Play order the server started (startorder.json): its id, which goes to Play as the
 * developer payload, and its content.
 */
final class OrderData {
	String orderId;
	String content;

	/**
	 * Both keys must be present: Gson's get returns null for a missing key, so getAsString then
	 * throws.
	 */
	static OrderData fromJson(JsonObject jo) {
		OrderData order = new OrderData();
		order.orderId = jo.get("orderId").getAsString();
		order.content = jo.get("content").getAsString();
		return order;
	}

	@Override
	public String toString() {
		return "OrderData [orderId=" + orderId + ", content=" + content + "]";
	}
}

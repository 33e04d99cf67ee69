package com.fendedex.model;

import com.google.gson.JsonObject;

/**
 * An Ipaynow order the server started (startorder.json): its number and the user paying.
 */
final class IpaynowOrder {
	String orderNo;
	String userId;

	static IpaynowOrder fromJson(JsonObject jo) {
		IpaynowOrder order = new IpaynowOrder();
		// The reply names the field orderId; if either field is missing, get returns null and the
		// next call throws.
		order.orderNo = jo.get("orderId").getAsString();
		order.userId = jo.get("userId").getAsString();
		return order;
	}
}

package com.fendedex.model;

import com.google.gson.JsonObject;

/**
 * An Ipaynow order the server started (startorder.json): its number and the user paying.
 */
final class OrderInfo2 {
	String orderNo;
	String userId;

	static OrderInfo2 fromJson(JsonObject jo) {
		OrderInfo2 order = new OrderInfo2();
		order.orderNo = jo.get("orderId").getAsString();
		order.userId = jo.get("userId").getAsString();
		return order;
	}
}

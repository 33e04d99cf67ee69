package com.fendedex.model;

/**
 * A payment the game asked for: the product and the game's payload.
 */
final class PayRequest {
	private String productId;
	private String payload;

	/**
	 * Both values are kept as given; null is not checked.
	 */
	PayRequest(String productId, String payload) {
		this.productId = productId;
		this.payload = payload;
	}

	String getProductId() {
		return productId;
	}

	String getPayload() {
		return payload;
	}
}

package com.fendedex.model;

/**
 * Payment result for the game.
 */
public interface ChargeCallback {
	void callback(boolean success, String productId, String pay_load);
}

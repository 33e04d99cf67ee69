package com.fendedex.model;

/**
 * Where a payer reports a payment's result.
 */
interface PayResultListener {
	void onPayResult(boolean paid, String productId, String payload, String jsonData);
}

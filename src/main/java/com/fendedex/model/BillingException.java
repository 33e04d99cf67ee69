package com.fendedex.model;

/**
 * A billing call that could not be made, with its result.
 */
final class BillingException extends Exception {
	final BillingResult result;

	/**
	 * The message is the result's toString, e.g. "BillingResult [response=3, message=Billing
	 * service unavailable on device.]".
	 */
	BillingException(BillingResult result) {
		super(result.toString());
		this.result = result;
	}
}

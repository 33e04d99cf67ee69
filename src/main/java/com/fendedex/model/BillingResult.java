package com.fendedex.model;

/**
 * The outcome of a billing call: the Play billing response code (0 is success; the helper's own
 * failures are negative) and its message.
 */
final class BillingResult {
	int response;
	String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/**
	 * Only 0 is a success; every positive Play code and every negative helper code is a failure.
	 */
	boolean isSuccess() {
		return response == 0;
	}

	boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult [response=" + response + ", message=" + message + "]";
	}
}

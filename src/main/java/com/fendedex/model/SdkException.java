/*
 * Checked exception that carries only a message, with no cause or code.
 */
package com.fendedex.model;

final class SdkException extends Exception {

	private static final long serialVersionUID = 1L;

	public SdkException(String string) {
		super(string);
	}

}

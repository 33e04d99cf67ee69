package com.fendedex.model;

/**
 * The direction a flow layout's lines run: 0 horizontal, 1 vertical.
 */
final class LayoutConfiguration {
	private final int orientation;

	LayoutConfiguration(int orientation) {
		// The value is stored as given, and values other than 0 and 1 are not rejected.
		this.orientation = orientation;
	}

	int getOrientation() {
		return orientation;
	}
}

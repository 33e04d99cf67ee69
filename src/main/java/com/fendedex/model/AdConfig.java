/*
 * Holds the parsed remote ad setup: a preferred provider type and an insertion-ordered map from
 * provider type to weight; either may be null.
 */
package com.fendedex.model;

import java.util.LinkedHashMap;

final class AdConfig {
	private String preferredType;
	private LinkedHashMap<String, Integer> weights;
	public AdConfig(String preferredType, LinkedHashMap<String, Integer> weights) {
		this.preferredType = preferredType;
		this.weights = weights;
	}
	public final String getPreferredType() {
		return preferredType;
	}
	public final LinkedHashMap<String, Integer> getWeights() {
		return weights;
	}
	
	
}

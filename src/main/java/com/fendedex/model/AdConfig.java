package com.fendedex.model;

import java.util.LinkedHashMap;

/**
 * Holds the parsed ad config: first part and weights, either may be null.
 */
final class AdConfig {
	private String appId;
	private LinkedHashMap<String, Integer> weights;
	public AdConfig(String appid2, LinkedHashMap<String, Integer> weights) {
		this.appId = appid2;
		this.weights = weights;
	}
	public final String getAppId() {
		return appId;
	}
	public final LinkedHashMap<String, Integer> getWeights() {
		return weights;
	}
	
	
}

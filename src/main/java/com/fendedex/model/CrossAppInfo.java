package com.fendedex.model;

/**
 * One game the cross-promotion screen offers: name, icon, store page and the coins it rewards.
 */
final class CrossAppInfo {
	final String name;
	final String iconUrl;
	final String downloadUrl;
	/**
	 * Not final: it stays 0 until setReward is called.
	 */
	int coinNum;

	CrossAppInfo(String name, String iconUrl, String downloadUrl) {
		this.name = name;
		this.iconUrl = iconUrl;
		this.downloadUrl = downloadUrl;
	}

	/** The coins installing the game rewards; the cell shows them as coinNum. */
	void setReward(int coins) {
		coinNum = coins;
	}
}

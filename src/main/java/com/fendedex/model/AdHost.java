package com.fendedex.model;

/**
 * The host the ad providers report to: the game's reward, the ad shown and closed, the settings.
 * AppUtils registers it (AdSettingsImpl) before the providers are built.
 */
abstract class AdHost {
	/**
	 * Null until AppUtils.initAdBuyCallback registers one; a later register replaces it.
	 */
	private static AdHost instance;

	static AdHost getInstance() {
		return instance;
	}

	static void register(AdHost host) {
		instance = host;
	}

	/** Gives the reward of that amount. */
	public abstract boolean addCoins(int coins);

	/** An ad closed. */
	public abstract void onAdClosed();

	/** An ad shows. */
	public abstract void onAdShown();

	public abstract int getAdCoins();

	public abstract boolean isDebugMode();

	public abstract AdConfig loadAdConfig();
}

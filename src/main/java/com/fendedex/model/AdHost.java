package com.fendedex.model;

/**
 * The host the ad providers report to: the game's reward, the ad shown and closed, the settings.
 * AppUtils registers it (AdSettingsImpl) before the providers are built.
 */
abstract class AdHost {
	private static AdHost instance;

	static AdHost getInstance() {
		return instance;
	}

	static void register(AdHost host) {
		instance = host;
	}

	/** Gives the reward of that amount; the name is the SDK's. */
	public abstract boolean isAdTypeEnabled(int amount);

	/** An ad closed. */
	public abstract void prepareAds();

	/** An ad shows. */
	public abstract void releaseAds();

	public abstract int getAdCoins();

	public abstract boolean isDebugMode();

	public abstract AdConfig loadAdConfig();

	public void addCoins(int coins) {
		isAdTypeEnabled(coins);
	}

	public void onAdShown() {
		releaseAds();
	}

	public void onAdClosed() {
		prepareAds();
	}
}

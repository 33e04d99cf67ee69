package com.fendedex.model;

/**
 * Ad revenue callback of the game: a reward, an ad shown, an ad closed.
 */
public interface AdBuyCallback {
	/**
	 * num is the reward amount, as AppUtils.onAdReward passes it.
	 */
	void buyResultCallback(int num);

	void onContentShow();

	void onContentDismiss();
}

/*
 * Wraps an AdColony interstitial zone as an AdProvider. The constructor configures the SDK,
 * registers itself as the reward listener, builds the interstitial listener and starts the first
 * request. The listener stores each filled ad, requests a replacement when one expires, and
 * reports opening and closing to AdHost. isAdReady and refreshAd both treat a missing or expired
 * stored ad as nothing loaded. Successful rewards are passed on to AdHost.addCoins.
 */
package com.fendedex.model;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AdColonyInterstitialAd extends AdProvider implements AdColonyRewardListener {
	private static final Logger logger = LoggerFactory.getLogger(AdColonyInterstitialAd.class);
	/**
	 * Null until the first onRequestFilled arrives, because requests complete asynchronously; each
	 * later fill replaces it.
	 */
	private AdColonyInterstitial interstitialAd;
	private AdColonyInterstitialListener listener;
	private final String zoneId;

	public AdColonyInterstitialAd(Activity activity, final String appId, final String zoneId) {
		this.zoneId = zoneId;
		logger.info("adcolony:{} zoneid:{}", appId, zoneId);
		AdColony.configure(activity,appId,zoneId);
		// Rewards come through onReward on this object, not through the interstitial listener
		// built below.
		AdColony.setRewardListener(this);
		listener = new AdColonyInterstitialListener() {
			@Override
			public void onRequestFilled(AdColonyInterstitial adcolonyInterstitial) {
				interstitialAd = adcolonyInterstitial;
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				super.onRequestNotFilled(zone);
				logger.info("onRequestNotFilled:{}", zone);
			}

			@Override
			public void onOpened(AdColonyInterstitial ad) {
				super.onOpened(ad);
				logger.info("onOpened:{}", ad);
				AdHost.getInstance().onAdShown();
			}

			@Override
			public void onExpiring(AdColonyInterstitial ad) {
				super.onExpiring(ad);
				logger.info("onExpiring:{}", ad);
				// Requests a replacement with the same zone and listener; isAdReady stays false
				// until that request fills.
				AdColony.requestInterstitial(zoneId, listener);
			}

			@Override
			public void onLeftApplication(AdColonyInterstitial ad) {
				super.onLeftApplication(ad);
				logger.info("onLeftApplication:{}", ad);
			}

			@Override
			public void onClicked(AdColonyInterstitial ad) {
				super.onClicked(ad);
				logger.info("onClicked:{}", ad);
			}

			@Override
			public void onClosed(AdColonyInterstitial ad) {
				super.onClosed(ad);
				logger.info("onClosed:{}", ad);
				/* prepare ad again for next time */
				AdHost.getInstance().onAdClosed();
			}

			@Override
			public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
				super.onIAPEvent(ad, product_id, engagement_type);
				logger.info("onIAPEvent:{} {} {}", ad, product_id, engagement_type);
			}
		};
		// The fill arrives later, so isAdReady is still false right after construction.
		AdColony.requestInterstitial(zoneId,listener);
	}

	@Override
	public void onReward(AdColonyReward adcolonyReward) {
		AdHost.getInstance().onAdClosed();
		if(adcolonyReward.success()) {
			// The reward amount is forwarded only on success; onAdClosed runs either way.
			AdHost.getInstance().addCoins(adcolonyReward.getRewardAmount());
		}
	}

	@Override
	public final boolean isAdReady() {
		return interstitialAd != null && !interstitialAd.isExpired();
	}

	@Override
	public final void showAd() {
		AdHost.getInstance().onAdShown();
		// Precondition: isAdReady() returned true; before any fill, interstitialAd is null.
		interstitialAd.show();
	}

	@Override
	public final void refreshAd(Activity activity) {
		// Requests only when no usable ad is held, so calling refreshAd repeatedly while an ad is
		// loaded does nothing.
		if (interstitialAd == null || interstitialAd.isExpired()) {
			AdColony.requestInterstitial(zoneId, listener);
		}
	}
}

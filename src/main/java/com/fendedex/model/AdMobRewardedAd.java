/*
 * Wraps the AdMob rewarded video instance as an AdProvider and serves as its listener.
 * requestRewardedAd starts a load only when none is in flight, using lock and the loading flag;
 * the loaded and failed callbacks clear that flag. A failed load schedules a delayed retry through
 * AdMobRewardedRetryThread, up to ten times in a row. A successful load, or refreshAd with nothing
 * loaded, resets that count. Rewards go to AdHost.addCoins, and closing a video reports to AdHost
 * and requests the next one.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AdMobRewardedAd extends AdProvider implements RewardedVideoAdListener {

	static final Logger logger = LoggerFactory.getLogger(AdMobRewardedAd.class);
	private RewardedVideoAd rewardedVideoAd;
	private final Object lock = new Object();
	/**
	 * True from loadAd until the loaded or failed callback; read and written only while holding
	 * lock.
	 */
	private boolean loading;

	/**
	 * Package-visible so the retry thread can post to this activity's UI thread; also used to read
	 * ANDROID_ID.
	 */
	Activity activity;
	private String adUnitId;
	private AtomicInteger failureCount = new AtomicInteger();

	public AdMobRewardedAd (Activity activity, final String ADMOB_APP_ID, String ADMOB_AD_UNIT_ID) {
		this.activity = activity;
		this.adUnitId = ADMOB_AD_UNIT_ID;

		logger.info("ads context 1:{}", this.activity);
		// MobileAds.initialize is skipped only when the app id is null; the rewarded instance is
		// fetched either way.
		if(ADMOB_APP_ID != null)
			MobileAds.initialize(this.activity, ADMOB_APP_ID);
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		rewardedVideoAd.setRewardedVideoAdListener(this);
		requestRewardedAd();

	}

	@Override
	public final boolean isAdReady() {
		return rewardedVideoAd.isLoaded();
	}

	@Override
	public final void showAd() {
		rewardedVideoAd.show();
	}

	final void requestRewardedAd() {
		synchronized (lock) { //Lock while loading
			// While a load is in flight the call does nothing, and the pending result still
			// arrives through the load callbacks.
			if (!loading) {
				loading = true;
				Bundle extras = new Bundle();
				extras.putBoolean("_noRefresh", true);

				AdRequest.Builder builder = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras);

				logger.info("ads context 2:{}", this.activity);
				if (AdHost.getInstance().isDebugMode()) {
					builder.addTestDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
				}
				logger.info("ad AD_UNIT_ID:{}", adUnitId);
				rewardedVideoAd.loadAd(adUnitId, builder.build());
			}
		}
	}

	@Override
	public void onRewarded(RewardItem item) {
		AdHost.getInstance().addCoins(item.getAmount());
	}

	@Override
	public void onRewardedVideoAdClosed() {
		AdHost.getInstance().onAdClosed();
		// Starts loading the next video as soon as this one closes, so a rewarded ad is kept
		// queued.
		requestRewardedAd();
	}

	@Override
	public final void onPauseAd(Activity activity) {
		rewardedVideoAd.pause(activity);
	}

	@Override
	public final void refreshAd(Activity activity) {
		// The resume hook here also acts as refresh: with no ad loaded, a new failure budget and load.
		rewardedVideoAd.resume(activity);
		// Resets the budget only when nothing is loaded. A provider that exhausted its retries
		// loads again here, while a loaded ad leaves the count unchanged.
		if (!rewardedVideoAd.isLoaded()) {
			failureCount.set(0);
			requestRewardedAd();
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		synchronized (lock) { //Lock while loading
			// Cleared before the retry is scheduled; otherwise the retried requestRewardedAd would
			// find loading still true and do nothing.
			loading = false;
		}
		logger.warn("onRewardedVideoAdFailedToLoad({})", errorCode);
		// Example: the first failure reads 0 and retries, and the tenth reads 9 and retries. The
		// eleventh reads 10 and stops, while the counter keeps growing.
		if(failureCount.getAndIncrement() < 10) {
			new AdMobRewardedRetryThread(this).start();
		}
		logger.info("onRewardedVideoAdFailedToLoad({})", errorCode);
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		synchronized (lock) { //Lock while loading
			loading = false;
		}
		// A success restores the full ten-retry budget for later failures.
		failureCount.set(0);
		logger.info("onRewardedVideoAdLoaded()");
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		logger.info("onRewardedVideoAdLeftApplication()");
	}

	@Override
	public void onRewardedVideoAdOpened() {
		AdHost.getInstance().onAdShown();
		logger.info("onRewardedVideoAdOpened()");
	}

	@Override
	public void onRewardedVideoStarted() {
		logger.info("onRewardedVideoStarted()");
	}


}

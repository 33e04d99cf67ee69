/*
 * Wraps a Google Mobile Ads InterstitialAd as an AdProvider. The listener is built before the ad,
 * so callbacks from the first load are handled. That first load adds a test device in debug mode.
 * After a close, the listener starts the next load and notifies AdHost. After a failed load, it
 * reloads at once until 50 consecutive failures; a successful load or refreshAd resets that count.
 */
package com.fendedex.model;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AdMobInterstitialAd extends AdProvider {

	private static final Logger logger = LoggerFactory.getLogger(AdMobInterstitialAd.class);
	private InterstitialAd interstitialAd;
	private AdListener listener;
	/**
	 * Counts consecutive failures. The retry check runs before the increment, so counts 0 to 49
	 * each reload and the 51st failure in a row stops retrying.
	 */
	private AtomicInteger failureCount = new AtomicInteger();

	public AdMobInterstitialAd(Activity activity, String ADMOB_AD_UNIT_ID) {
        listener = new AdListener() {
			@Override
			public void onAdClosed() {
				logger.info("onAdClosed()");
				// Starts loading the next interstitial as soon as this one closes, so isAdReady
				// can turn true again without a refreshAd.
				interstitialAd.loadAd(new AdRequest.Builder().build());
				AdHost.getInstance().onAdClosed();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				logger.info("onAdFailedToLoad() {}", errorCode);
				super.onAdFailedToLoad(errorCode);
				if (failureCount.get() < 50) {
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
				failureCount.incrementAndGet();
			}

			@Override
			public void onAdLeftApplication() {
				logger.info("onAdLeftApplication()");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				logger.info("onAdOpened()");
				super.onAdOpened();
				AdHost.getInstance().onAdShown();
			}

			@Override
			public void onAdLoaded() {
				logger.info("onAdLoaded()");
				failureCount.set(0);
				super.onAdLoaded();
			}
		};
        logger.debug("unit_id:{}", ADMOB_AD_UNIT_ID);
		interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(listener);
        interstitialAd.setAdUnitId(ADMOB_AD_UNIT_ID);
        AdRequest.Builder builder = new AdRequest.Builder();
        if(AdHost.getInstance().isDebugMode()) {
        	// In debug mode, this device's ANDROID_ID is registered as a test device for the
        	// initial request only; the reloads below use a plain request.
        	builder.addTestDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    	interstitialAd.loadAd(builder.build());
	}
	
	@Override
	public final boolean isAdReady() {
		return interstitialAd.isLoaded();
	}

	@Override
	public final void showAd() {
		// Precondition: isAdReady() returned true.
		interstitialAd.show();
	}

	@Override
	public final void refreshAd(Activity activity) {
		// The reset lets a provider that stopped retrying resume. A new load starts only when none
		// is loaded.
		failureCount.set(0);
		if(interstitialAd != null && !interstitialAd.isLoaded()) {
			AdRequest request = new AdRequest.Builder().build();
	        interstitialAd.loadAd(request);
		}
		super.refreshAd(activity);
	}

}

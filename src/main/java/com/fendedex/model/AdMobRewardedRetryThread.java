/*
 * A background thread that waits two seconds, then posts AdMobRewardedRetryTask to the ad's
 * activity. An interrupt during the wait drops that retry.
 */
package com.fendedex.model;

final class AdMobRewardedRetryThread extends Thread {
	AdMobRewardedAd rewardedAd;

	AdMobRewardedRetryThread(AdMobRewardedAd rewardedAd) {
		super();
		this.rewardedAd = rewardedAd;
	}

	@Override
	public final void run() {
		try {
			sleep(2000L);
			rewardedAd.activity.runOnUiThread(new AdMobRewardedRetryTask(this));
		} catch (InterruptedException e) {
			AdMobRewardedAd.logger.warn("Exception", e);
		}
	}
}

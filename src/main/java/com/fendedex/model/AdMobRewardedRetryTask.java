/*
 * A Runnable posted to the UI thread by AdMobRewardedRetryThread; it starts another load through
 * that thread's rewardedAd.
 */
package com.fendedex.model;

final class AdMobRewardedRetryTask implements Runnable {
	private AdMobRewardedRetryThread thread;

	AdMobRewardedRetryTask(AdMobRewardedRetryThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		thread.rewardedAd.requestRewardedAd();
	}
}

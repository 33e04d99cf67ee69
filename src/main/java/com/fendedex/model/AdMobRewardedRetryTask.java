package com.fendedex.model;

/**
 * Runs on the UI thread to issue the retried load request.
 */
final class AdMobRewardedRetryTask implements Runnable {
	private AdMobRewardedRetryThread task;

	AdMobRewardedRetryTask(AdMobRewardedRetryThread thread) {
		task = thread;
	}

	@Override
	public final void run() {
		task.rewardedAd.requestRewardedAd();
	}
}

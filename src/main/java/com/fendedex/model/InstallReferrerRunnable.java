/*
 * Runnable that looks up the advertising ID and Android ID, each falling back to null on failure,
 * and passes them with the referrer to AppUtils.callShareInstall. Every failure is logged rather
 * than rethrown.
 */
package com.fendedex.model;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class InstallReferrerRunnable implements Runnable {
			private final Context context;
			private final String referrer;

			InstallReferrerRunnable(final Context context, final String referrer) {
				this.context = context;
				this.referrer = referrer;
			}

			@Override
			public final void run() {
				String aaid = null;
				try {

					Log.i("REC", "receiver rec success send");
					// getAdvertisingIdInfo blocks and may not be called on the main thread, which
					// is why this runs on an executor.
					AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					aaid = advertisingIdInfo.getId();
				} catch (Throwable e) {
					Log.w("REC", e);
				}
				String androidId = null;
				try {
					androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Throwable e) {
					Log.w("REC", e);
				}

				try {
					// Called even when both IDs are null or the referrer is absent.
					AppUtils.callShareInstall(context, aaid, androidId, referrer);

					Log.i("REC", "receiver rec success send done:" + context.getPackageName() + " " + aaid + " " + referrer);
				} catch (Throwable e) {
					Log.w("REC", e);
				}
			}
		}

/*
 * Broadcast receiver that reads an optional referrer extra and hands it, with the application
 * context, to InstallReferrerRunnable on the shared AppUtils executor, so the lookups run off the
 * receiver's thread.
 */
package com.fendedex.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DsInstallBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("REC", "receiver rec success");

		String referrer = null;
		try {
			if (intent.hasExtra("referrer")) {
				referrer = intent.getStringExtra("referrer");
			}
			// The application context is passed on because the runnable keeps running after this
			// onReceive returns.
			context = context.getApplicationContext();

			AppUtils.getExecutor().execute(new InstallReferrerRunnable(context, referrer));

		} catch (Throwable e) {
			// Any error, including a rejected executor task, is only logged.
			Log.w("REC", e);
		}

	}
}

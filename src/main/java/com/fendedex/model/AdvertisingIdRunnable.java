/*
 * Shows the advertising id passed in as a long toast on the stored activity, with the text
 * "AdvertisingId:" directly followed by the id.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.Toast;

final class AdvertisingIdRunnable implements Runnable {

  private final String adId;

  private final Activity activity;

  AdvertisingIdRunnable(Activity activity, String adId) {
    this.activity = activity;
    this.adId = adId;
  }

  @Override
  public final void run() {
    Toast.makeText(activity, "AdvertisingId:" + adId, Toast.LENGTH_LONG).show();
  }
}

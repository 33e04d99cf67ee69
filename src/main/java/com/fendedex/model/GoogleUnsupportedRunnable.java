/*
 * Shows a long toast on the given activity saying Google service is not implemented, and has no
 * other effect.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.Toast;

final class GoogleUnsupportedRunnable implements Runnable {

  private final Activity activity;

  GoogleUnsupportedRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Toast.makeText(activity, "google service not implement", Toast.LENGTH_LONG).show();

  }
}

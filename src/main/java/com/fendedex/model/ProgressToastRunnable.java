/*
 * Shows the given message as a long toast on the activity, then cancels the progress dialog,
 * ending a wait with a message.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

final class ProgressToastRunnable implements Runnable {

  private final String message;

  private final ProgressDialog dialog;

  private final Activity activity;

  ProgressToastRunnable(Activity activity, String message, ProgressDialog dialog) {

    this.activity = activity;
    this.message = message;
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

    // The cancel comes after the toast, and the dialog must be non-null.
    dialog.cancel();
  }
}

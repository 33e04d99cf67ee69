/*
 * Builds and shows the bind-account MessageDialog, wiring cancel to BindDialogCancelListener and
 * confirm to BindDialogConfirmListener, which carries the Facebook user JSON onward.
 */
package com.fendedex.model;

import com.fendedex.sdk.r.R;

import org.json.JSONObject;

final class BindDialogRunnable implements Runnable {
  private final JSONObject data;

  BindDialogRunnable(JSONObject data) {
    this.data = data;
  }

  @Override
  public final void run() {
    // The dialog uses whatever activity AppUtils.currentActivity holds when this runs, so that
    // field must be set before this is posted.
    final MessageDialog dialog = new MessageDialog(AppUtils.currentActivity);
    dialog.setTitle(R.string.login_alt_title);
    dialog.setMessage(R.string.connect_social_account);
    dialog.setNegativeButton(android.R.string.cancel, new BindDialogCancelListener());
    dialog.setPositiveButton(R.string.enter_label, new BindDialogConfirmListener(data));
    dialog.show();
  }
}

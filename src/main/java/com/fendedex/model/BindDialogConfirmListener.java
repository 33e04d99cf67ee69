/*
 * Confirm button handler for the bind dialog; it hands the Facebook user JSON to a
 * BindDialogConfirmRunnable on the executor from AppUtils.getExecutor() rather than working inside
 * the click handler.
 */
package com.fendedex.model;

import android.view.View;

import org.json.JSONObject;

final class BindDialogConfirmListener implements View.OnClickListener {
  private final JSONObject data;

  BindDialogConfirmListener(JSONObject data) {
    this.data = data;
  }

  @Override
  public final void onClick(View view) {

    AppUtils.getExecutor().execute(new BindDialogConfirmRunnable(data));
  }
}

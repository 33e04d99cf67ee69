/*
 * Cancel button handler for the bind dialog: reports false to AppUtils.resultCallback when one is
 * registered, and otherwise does nothing.
 */
package com.fendedex.model;

import android.view.View;

final class BindDialogCancelListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (AppUtils.resultCallback != null) {
      AppUtils.resultCallback.callback(false);
    }
  }
}

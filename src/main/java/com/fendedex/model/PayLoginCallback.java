/*
 * Continues a payment after the login it waited for. On success it starts the payment with the
 * stored id and info; on failure it reports an unsuccessful payment, with a null final argument,
 * to AppUtils.payCallback. The Bundle is ignored.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;

final class PayLoginCallback implements LoginCallback {

  private final Activity activity;

  private final String payId;

  private final String payInfo;

  PayLoginCallback(Activity activity, String payId, String payInfo) {

    this.activity = activity;
    this.payId = payId;
    this.payInfo = payInfo;
  }

  @Override
  public final void callback(boolean loginStatus, Bundle bundle) {
    if (loginStatus) {
      AppUtils.startPay(activity, payId, payInfo);
    } else if (AppUtils.payCallback != null) {
      AppUtils.payCallback.onPayResult(false, payId, payInfo, null);
    }
  }
}

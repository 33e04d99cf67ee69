/*
 * Callback for payment outcomes: success with an order id, failure, or cancel.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGamePay {
    void onPaySuccess(String orderid);
    void onPayFail();
    void onPayCancel();
}

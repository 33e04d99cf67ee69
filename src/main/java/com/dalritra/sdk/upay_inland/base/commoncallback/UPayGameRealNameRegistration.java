/*
 * Callback for real-name registration: success with an untyped result, or an error.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameRealNameRegistration {
    void onSuccess(Object s);
    void onError();
}

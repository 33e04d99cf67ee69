/*
 * Delivers a stored login result, the success flag and the Bundle, to the given LoginCallback when
 * run, which lets the call be posted to another thread such as the UI thread.
 */
package com.fendedex.model;

import android.os.Bundle;

final class LoginCallbackRunnable implements Runnable {

  private final LoginCallback callback;

  private final boolean success;

  private final Bundle bundle;

  LoginCallbackRunnable(LoginCallback callback, boolean success, Bundle bundle) {

    this.callback = callback;
    this.success = success;
    this.bundle = bundle;
  }

  @Override
  public final void run() {
    callback.callback(success, bundle);
  }
}

/*
 * Reports a failed login to AppUtils.loginCallback with a null Bundle rather than an empty one.
 */
package com.fendedex.model;

final class LoginFailNullRunnable implements Runnable {
  @Override
  public final void run() {
    AppUtils.loginCallback.callback(false, null);
  }
}

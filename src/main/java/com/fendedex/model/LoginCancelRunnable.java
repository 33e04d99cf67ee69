package com.fendedex.model;

/**
 * Reports a failed result (false, null) to the callback from AppUtils.getCallback(), when Back
 * closes the login activity.
 */
final class LoginCancelRunnable implements Runnable {
    
    LoginCancelRunnable() {
    }
    
    @Override
    public final void run() {
        final LoginCallback cb = AppUtils.getCallback();
        cb.callback(false, null);
    }
}

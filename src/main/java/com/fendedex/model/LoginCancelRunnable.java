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
        // This passes null data, unlike the Google sign-in failures, which pass an empty bundle.
        AppUtils.getCallback().callback(false, null);
    }
}

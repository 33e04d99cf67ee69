package com.fendedex.model;

/**
 * Reports a failed result (false, null) to the callback from AppUtils.getCallback().
 */
final class FendeDexActivity$1 implements Runnable {
    
    FendeDexActivity$1() {
    }
    
    @Override
    public final void run() {
        final LoginCallback cb = AppUtils.getCallback();
        cb.callback(false, null);
    }
}

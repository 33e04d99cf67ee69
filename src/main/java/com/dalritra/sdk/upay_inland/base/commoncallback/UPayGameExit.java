/*
 * Callback for exit outcomes: a plain exit, showing an exit prompt, or an exceptional exit.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameExit {
    void onExit();
    void onShowExit();
    void onExceptionExit();
}

/*
 * Callback that reports whether an update exists, with a message when one does.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameUpdate {
	void onUpdate(String msg);
    void NoUpdate();
}

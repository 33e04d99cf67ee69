/*
 * Callback that tells the caller whether initialization succeeded or failed.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameInit {
	
	void onInitSuccess();
	
	void onInitFailed();

}

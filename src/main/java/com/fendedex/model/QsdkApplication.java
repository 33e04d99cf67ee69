/*
 * Application class that only runs the superclass start-up.
 */
package com.fendedex.model;

import com.quicksdk.QuickSdkApplication;

public class QsdkApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}

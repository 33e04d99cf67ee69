package com.fendedex.model;

import android.content.Intent;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * Subclasses supply the activity that opens when the splash ends.
 */
public abstract class QsSplashActivity extends QuickSdkSplashActivity {

	public abstract Class<?> getActivityCls();
	
	public int getBackgroundColor(){
		// Opaque black in ARGB.
		return 0xff000000;
	}

	public void onSplashStop() {
		startActivity(new Intent(this, getActivityCls()));
		finish();
	}
}

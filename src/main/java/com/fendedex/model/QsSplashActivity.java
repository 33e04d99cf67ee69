/*
 * Shows a black splash screen and, when it stops, opens the subclass's activity and finishes
 * itself.
 */
package com.fendedex.model;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public abstract class QsSplashActivity extends QuickSdkSplashActivity {

	public abstract Class<?> getActivityCls();
	
	public int getBackgroundColor(){
		return Color.BLACK;
	}

	public void onSplashStop() {
		startActivity(new Intent(this, getActivityCls()));
		finish();
	}
}

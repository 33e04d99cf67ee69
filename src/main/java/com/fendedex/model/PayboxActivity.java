/*
 * Hosts a payment started from an intent: it first gets the screen orientation the intent asks
 * for, then hands the intent's billing string to AppUtils to start paying. Every lifecycle
 * callback is forwarded to AppUtils before the superclass call, and the pay result listener it
 * registers notifies the result and closes the activity.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayboxActivity extends Activity {
	static final Logger log = LoggerFactory.getLogger(PayboxActivity.class);
	
	
	/**
	 * Results are posted to the UI thread whatever thread reports them, and finishing after each
	 * notify means a single result ends this activity.
	 */
	private PayResultListener listener = new PayResultListener() {

		@Override
		public void onPayResult(final boolean paid, final String productId, final String payload,
				final String jsonData) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AppUtils.notifyPayResult(
							PayboxActivity.this, paid, productId, payload, jsonData);
					finish();
				}
			});
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Portrait unless the intent's landscape extra is true.
		boolean landscape = getIntent().getBooleanExtra(
				getString(com.fendedex.sdk.r.R.string.otherpay_param_landscape), false);
		if(landscape){
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		log.info("FendeDexActivity orientation:{} test for {}", orientation, getRequestedOrientation());
        Configuration config = getResources().getConfiguration();
        AppUtils.setPayResultListener(listener);
        // Maps the current configuration onto ActivityInfo constants so it can be compared with
        // the wanted one; any other configuration stays UNSPECIFIED and never matches.
        int currentOrientation=ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
        	currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        
        log.info("FendeDexActivity config.orientation:{} {}", orientation, currentOrientation);
        // Payment starts only when the wanted orientation is already requested or current;
        // otherwise the orientation is requested and nothing else happens in this call. For
        // example, a landscape request shown in portrait with nothing requested only calls
        // setRequestedOrientation(LANDSCAPE).
        if(orientation == getRequestedOrientation() || orientation == currentOrientation){
        	String billing = getIntent().getStringExtra(
        			getString(com.fendedex.sdk.r.R.string.otherpay_param));
        	// A missing or blank billing string, or any exception from the three AppUtils calls,
        	// shows a toast and finishes without paying.
        	if(billing != null && billing.trim().length() != 0){
        		try {
					AppUtils.initPay(this, billing, landscape);
					AppUtils.onCreate(this);
					AppUtils.startPay(this, billing);
				} catch (Exception e) {
					log.warn("Exception", e);
					Toast.makeText(this, "not support", Toast.LENGTH_LONG).show();
					finish();
				}
        	}else{
        		log.warn("finish paybox on not data");
        		Toast.makeText(this, "not support", Toast.LENGTH_LONG).show();
        		finish();
        	}
        }else{
        	setRequestedOrientation(orientation);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppUtils.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		AppUtils.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		AppUtils.onStart(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		AppUtils.onStop(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		AppUtils.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		AppUtils.onPause(this);
	    super.onPause();
	}
}

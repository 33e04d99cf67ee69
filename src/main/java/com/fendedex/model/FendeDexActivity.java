/*
 * Activity that hosts the login flow. It fixes the screen orientation and computes a window size
 * of 3:2 or 2:3 within 90% of the display. It then builds one page per screen in pageMap, keyed by
 * class name, and all pages share one SdkDialog, progress dialog and handler. currentPage names
 * the page on show; switchPage rebuilds a page's view and records it. The back key steps through
 * pages toward AccountPage and finally cancels the login. Lifecycle callbacks are forwarded to
 * AppUtils.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fendedex.sdk.r.R;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FendeDexActivity extends Activity {

	private static final Logger log = LoggerFactory.getLogger(FendeDexActivity.class);

	/**
	 * Static, so every instance shares it; onCreate replaces it before handing it to the pages.
	 */
	private static Handler mHandler = new Handler();

	private WindowManager.LayoutParams lp;

	private ProgressDialog mDialog;

	/**
	 * Key into pageMap of the page on show; starts at AccountPage.
	 */
	private String currentPage = AccountPage.class.getName();

	/**
	 * Filled only in the onCreate branch that needs no orientation change; in the other branch it
	 * stays empty.
	 */
	private Map<String, BasePage> pageMap = new TreeMap<String, BasePage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.attachActivity(this);

		if (log.isInfoEnabled()) {
			log.info("FendeDexActivity onCreate(Bundle)");
		}

		// 去掉没用的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Target orientation taken from AppUtils rather than from the current screen.
		int orientation = AppUtils.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		log.info("FendeDexActivity orientation:{} test for {}", orientation,
				getRequestedOrientation());
		// Maps the current configuration to an ActivityInfo constant; any value other than
		// landscape or portrait stays UNSPECIFIED and so never matches the target.
		int configOrientation = getResources().getConfiguration().orientation;
		int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
			currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		log.info("FendeDexActivity config.orientation:{} {}", orientation, currentOrientation);

		// When both the requested and the current orientation differ from the target, this call
		// only requests the change and skips all setup below.
		if (orientation != getRequestedOrientation() && orientation != currentOrientation) {
			setRequestedOrientation(orientation);
		} else {
			int ww, wh;
			lp = getWindow().getAttributes();

			log.debug("layoutParams.width:{} height:{}", lp.width, lp.height);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			log.info("displaymetrics width:{} heigth:{}", dm.widthPixels,
					dm.heightPixels);

			// Aspect units: 3 wide by 2 high in landscape, 2 by 3 in portrait; both branches
			// overwrite the initial values.
			int wsc = 3;
			int hsc = 2;
			if (AppUtils.isLandscape()) {
				wsc = 3;
				hsc = 2;
			} else {
				wsc = 2;
				hsc = 3;
			}
			// The smaller unit size wins so both sides fit. Example: landscape 1920x1080 gives ww
			// = 1920*90/3/100 = 576 and wh = 1080*90/2/100 = 486. Since wh is smaller, lp becomes
			// 486*3 by 486*2 = 1458x972.
			ww = dm.widthPixels * 90 / wsc / 100;
			wh = dm.heightPixels * 90 / hsc / 100;
			if (ww < wh) {
				lp.width = ww * wsc;
				lp.height = ww * hsc;
			} else {
				lp.width = wh * wsc;
				lp.height = wh * hsc;
			}

			log.info("FendeDexActivity start ok");

			AppUtils.initLang(this);

			AppUtils.onCreate(this);
			// A fresh handler is created so the pages built below receive this instance.
			mHandler = new Handler();
			// Any earlier progress dialog is dismissed before the field is replaced.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mDialog = new TimedProgressDialog(this);
			mDialog.setMessage(getResources().getString(R.string.loading_status));
			mDialog.setCancelable(false);

			// The login pages, on a login dialog of this activity, share its loading dialog and handler.
			SdkDialog dialog = new SdkDialog(this);
			// Each page picks its ds or plain layout from AppUtils.useDsLayout.
			pageMap.put(AccountPage.class.getName(), new AccountPage(AppUtils.useDsLayout() ? R.layout.dssdk_login : R.layout.sdk_login, this, dialog, mDialog, mHandler));
			pageMap.put(RegisterClickListener.class.getName(), new RegisterClickListener(AppUtils.useDsLayout() ? R.layout.dssdk_reg : R.layout.sdk_reg, this, dialog, mDialog, mHandler));
			pageMap.put(LoginBindingPage.class.getName(), new LoginBindingPage(AppUtils.useDsLayout() ? R.layout.dssdk_setting : R.layout.sdk_setting, this, dialog, mDialog, mHandler));
			pageMap.put(ForgetPasswordPage.class.getName(), new ForgetPasswordPage(AppUtils.useDsLayout() ? R.layout.dssdk_forget : R.layout.sdk_forget, this, dialog, mDialog, mHandler));
			pageMap.put(ChangePasswordPage.class.getName(), new ChangePasswordPage(AppUtils.useDsLayout() ? R.layout.dssdk_editpwd : R.layout.sdk_editpwd, this, dialog, mDialog, mHandler));
			pageMap.put(BindingPage.class.getName(), new BindingPage(AppUtils.useDsLayout() ? R.layout.dssdk_bind : R.layout.sdk_bind, this, dialog, mDialog, mHandler));
			// Only the current page, AccountPage on a first create, builds its view here; other
			// pages build theirs when switchPage selects them.
			pageMap.get(currentPage).setupView();
			// If a view already has focus, focus is cleared and the soft keyboard is hidden so the
			// first page does not open with it showing.
			View view = getCurrentFocus();
			if (view != null) {
				view.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.debug("facebook return from result");

		super.onActivityResult(requestCode, resultCode, data);
		for (BasePage page : pageMap.values()) {
			BasePage.reset();
		}
	}

	@Override
	protected void onResume() {
		// The orientation is requested again on every resume, so it returns to the AppUtils
		// setting after leaving the activity.
		if (AppUtils.isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		AppUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.onPause(this);
		if (log.isInfoEnabled()) {
			log.info("onPause()");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.onDestroy(this);
		if (log.isInfoEnabled()) {
			log.info("onDestroy()");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.onStart(this);
		if (log.isInfoEnabled()) {
			log.info("onStart()");
		}
	}

	@Override
	protected void onStop() {
		// A showing progress dialog is cancelled and every page gets onLoaded before
		// AppUtils.onStop runs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		Collection<BasePage> coll = pageMap.values();
		for (BasePage item : coll) {
			item.onLoaded();
		}

		AppUtils.onStop(this);
		super.onStop();
		if (log.isInfoEnabled()) {
			log.info("onStop()");
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (log.isInfoEnabled()) {
			log.info("finish()");
		}
	}

	/**
	 * pageName must be a key in pageMap; an absent key makes get return null and setupView throw.
	 */
	private <T extends BasePage> void switchPage(String pageName) {
		pageMap.get(pageName).setupView();
		currentPage = pageName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true and is consumed. Register, LoginBinding and Binding go to
		// AccountPage; ForgetPassword and ChangePassword go to LoginBindingPage. Any other page,
		// AccountPage included, posts LoginCancelRunnable and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (RegisterClickListener.class.getName().equalsIgnoreCase(currentPage)) {
				switchPage(AccountPage.class.getName());
			} else if (LoginBindingPage.class.getName().equalsIgnoreCase(currentPage)) {
				switchPage(AccountPage.class.getName());
			} else if (ForgetPasswordPage.class.getName().equalsIgnoreCase(currentPage)) {
				switchPage(LoginBindingPage.class.getName());
			} else if (ChangePasswordPage.class.getName().equalsIgnoreCase(currentPage)) {
				switchPage(LoginBindingPage.class.getName());
			} else if (BindingPage.class.getName().equalsIgnoreCase(currentPage)) {
				switchPage(AccountPage.class.getName());
			} else {
				mHandler.post(new LoginCancelRunnable());
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (log.isInfoEnabled()) {
			log.info("onConfigurationChanged(Configuration)");
		}
		super.onConfigurationChanged(newConfig);
	}

}

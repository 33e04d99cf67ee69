/*
 * Runs one Facebook operation (share, app invite or page like) in a dedicated activity, and also
 * hands App Links launches on to the app's launch activity. The static start() keeps the result
 * refs in static fields and writes the op code, like-page URL and a status of 0 to settings, then
 * launches the activity. onCreate at status 0 settles the orientation, sets status 1, logs in if
 * no valid token exists, and then calls performFacebookOp, which sets status 2 and dispatches on
 * the op. Each result callback closes facebookCalls, reports to the stored ref or callback, and
 * finishes the activity. Any other status makes onCreate treat the launch as a return to an op
 * already under way.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareActivity extends Activity {
static final Logger logger = LoggerFactory.getLogger(ShareActivity.class);
	/**
	 * Created only on the op-start path of onCreate and null otherwise, which is why
	 * onActivityResult checks it; likePage and performFacebookOp expect it to be set already.
	 */
	private FacebookCalls facebookCalls;
	/**
	 * These three statics are set by start() and read by later callbacks, so they outlive a
	 * recreated instance of this activity within the same process.
	 */
	private static ShareContentRef currentShareContentRef;
	private static AppInviteRef currentAppInviteRef;
	private static LikePageCallback currentLikePageCallback;

	/** Starts op (1 share, 2 app invite, 3 like page) for the ref or callback that gets its result. */
	static void start(Activity activity, int op, ShareContentRef share, AppInviteRef invite, LikePageCallback likePage, String likePageUrl) {
		currentShareContentRef = share;
		currentAppInviteRef = invite;
		currentLikePageCallback = likePage;
		AppUtils.putSetting("facebook_op", String.valueOf(op));
		AppUtils.putSetting("facebook_likepage_url", likePageUrl);
		setFacebookStatus(0);
		activity.startActivity(new Intent(activity, ShareActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("ShareActivity", "onActivityResult()");
		logger.info("onActivityResult() do");
		super.onActivityResult(requestCode, resultCode, data);
		if (facebookCalls != null) {
			facebookCalls.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The setting is stored as text and parsed on each call; when it is unset the default "0" is
	 * used, and a non-numeric stored value throws NumberFormatException.
	 */
	private static int getFacebookStatus() {
		return Integer.valueOf(AppUtils.getSetting("facebook_status", "0"));
	}

	private static int getFacebookOp() {
		return Integer.valueOf(AppUtils.getSetting("facebook_op", "0"));
	}

	/**
	 * Status values as this class uses them: 0 means start the op, 1 means the login or op is
	 * being set up, 2 means the op has been dispatched.
	 */
	private static void setFacebookStatus(int status) {
		AppUtils.putSetting("facebook_status", String.valueOf(status));
	}
	
	/**
	 * Reads the page URL that start() saved and reports the like result with the page URI the
	 * callback receives, then closes, reports and finishes in the same way as the other ops.
	 */
	public void likePage() {
		facebookCalls.likePage(this, AppUtils.getSetting("facebook_likepage_url", null), LikeView.ObjectType.PAGE, new LikePageCallback() {
			@Override
			public final void callback(boolean success, String fbPageUri) {
				Log.w("ShareActivity", "like page callback");
				logger.info("callback({})", success);
				facebookCalls.close();
				currentLikePageCallback.callback(success, fbPageUri);
				
				Log.w("ShareActivity", "finish ff");
				ShareActivity.this.finish();
			}
		});
	}
		private void performFacebookOp() {
			// Status is set to 2 before dispatch, so an onCreate that runs while the op is open
			// takes the in-op branch instead of starting the op again.
			setFacebookStatus(2);
			switch (getFacebookOp()) {
			case 1: {
				// Copying the static into a final local ties the callback to the ref that was
				// current at dispatch, even if start() replaces the static before the result comes
				// back.
				final ShareContentRef shareContentRef = currentShareContentRef;
				Log.w("ShareActivity", "share()");
				logger.debug("share to do");
				facebookCalls.share(this, shareContentRef.getContent(), new ShareCallback() {
					@Override
					public final void callback(boolean success) {
						Log.w("ShareActivity", "callback()");
						logger.info("callback({})", success);
						facebookCalls.close();
						shareContentRef.callback(success);
						ShareActivity.this.finish();
					}
				});
				break;
			}
			case 2: {
				final AppInviteRef appInviteRef = currentAppInviteRef;
				Log.w("ShareActivity", "invate()");
				facebookCalls.appInvites(this, appInviteRef.getAppLinkUrl(), appInviteRef.getPreviewImageUrl(), new ShareCallback() {
					@Override
					public final void callback(boolean success) {
						Log.w("ShareActivity", "callback()");
						logger.info("callback({})", success);
						facebookCalls.close();
						appInviteRef.callback(success);
						ShareActivity.this.finish();
					}
				});
				break;
			}
			case 3:
				Log.w("ShareActivity", "likePage()");
				likePage();
				break;
			// An unknown op starts nothing and does not finish the activity.
			default:
				break;
			}
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        boolean isApplinksStart = false;
        // A non-null target URL means the intent came from an App Link; such a launch never runs a
        // Facebook op.
        Uri targetUrl = AppLinks.getTargetUrl(getIntent());
        if (targetUrl != null) {
            Log.d("AppLinks", "start by applink:" + targetUrl);
            isApplinksStart = true;

            // Store the link for the app and relaunch its main activity
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("fendedex_applinks_cb", targetUrl.toString());
            // commit() writes synchronously, so the URL is stored before the launch activity can
            // read it.
            edit.commit();


            // Relaunches the package's own launch activity; it is expected to pick up the stored
            // link.
            Intent mainIntent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            startActivity(mainIntent);
            this.finish();

        }

		if(isApplinksStart){
            Log.w("ShareActivity", "handleApplinks() return");
            return;
        }

        AppUtils.setActivity(this);
		ShareActivity.logger.info("onCreate() {}", getFacebookStatus());
        // Status 0 is the first onCreate after start().
        if(getFacebookStatus() == 0){// start op
			setTheme(android.R.style.Theme_Light_NoTitleBar);



		// The wanted orientation comes from AppUtils.isLandscape(), the same rule that onResume
		// applies.
		int targetOrientation;
		if(AppUtils.isLandscape()){
			targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else{
			targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
			ShareActivity.logger.info("ShareActivity orientation:{} test for {}", targetOrientation, getRequestedOrientation());

		Configuration config = getResources().getConfiguration();
		// Maps the current configuration to an ActivityInfo constant; any orientation other than
		// landscape or portrait stays UNSPECIFIED and so never matches the target.
		int configOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
				configOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}else if(config.orientation==Configuration.ORIENTATION_PORTRAIT){
				configOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		ShareActivity.logger.info("ShareActivity config.orientation:{} {}", targetOrientation, configOrientation);

			// When the target matches neither the requested nor the current orientation, this pass
			// only requests the target; the op starts in a later onCreate that finds a match, and
			// status stays 0 until then.
			if(targetOrientation!=getRequestedOrientation()&&targetOrientation!=configOrientation){
				logger.info("reset view");
				setRequestedOrientation(targetOrientation);

			}else{



            AppUtils.initLang(this);
            AppUtils.onCreate(this);


            facebookCalls = new FacebookCalls(getApplicationContext());

            setFacebookStatus(1);
			final ShareActivity activity = this;
			AccessToken accessToken  = AccessToken.getCurrentAccessToken();
			// With a current, unexpired token the op runs at once; otherwise it runs from the
			// login success callback.
			if(accessToken!=null&&!accessToken.isExpired()){
				Log.w("ShareActivity", "do logic action");
				performFacebookOp();
			}else{
				facebookCalls.login(this, Arrays.asList("email", "public_profile", "user_friends"), new FacebookCalls.LoginCallback() {
					@Override
					public final void onSuccess(Object object) {
						activity.performFacebookOp();
					}

					@Override
					public final void onCancel() {
						// A cancelled login reports false to whichever ref matches the stored op,
						// with the like-page URL for op 3, and then finishes.
						logger.info("facebook login cannel:{}", getFacebookOp());
						switch (getFacebookOp()) {
						case 1: {
							Log.w("ShareActivity", "shareContent.callback(false) x");
							currentShareContentRef.callback(false);
							break;
						}
						case 2: {
							 Log.w("ShareActivity", "appInviteRef.callback(false) x");
							 currentAppInviteRef.callback(false);

							 break;
						}
						case 3: {
							Log.w("ShareActivity", "like page cannel");
							currentLikePageCallback.callback(false, AppUtils.getSetting("facebook_likepage_url", null));
							break;
						}
						default:
							break;
						}
 						Log.w("ShareActivity", "finish x");
						activity.finish();
					}

					@Override
					public final void onError(FacebookException e) {
						// A login error follows the same per-op path as a cancel.
						logger.warn("Exception", e);
						logger.info("facebook login onError");
						switch (getFacebookOp()) {
						case 1: {
							Log.w("ShareActivity", "shareContent.callback(false) y");
							currentShareContentRef.callback(false);
							break;
						}
						case 2: {
							 Log.w("ShareActivity", "appInviteRef.callback(false) y");
							 currentAppInviteRef.callback(false);
							 break;
						}
						case 3: {
							Log.w("ShareActivity", "like page cannel 2");
							currentLikePageCallback.callback(false, AppUtils.getSetting("facebook_likepage_url", null));
							break;
						}
						default:
							break;
						}
 						Log.w("ShareActivity", "finish y");
						activity.finish();
					}

				});

			}
			}

		}else{// in op
			// A nonzero status means this onCreate came after the op began, and facebookCalls is
			// null here. Op 1 finishes at once, ops 2 and 3 finish with a toast only at status 2,
			// and at status 1 they stay open.
			if (getFacebookOp() == 1) {
				finish();
			} else if(getFacebookOp() == 2){

				if (getFacebookStatus() == 2) {
					// finish
					Log.w("ShareActivity", "finish a");
					Toast.makeText(this, "op error 1", Toast.LENGTH_LONG).show();
					finish();
				}
			} else if(getFacebookOp() == 3){
				if (getFacebookStatus() == 2) {
					// finish
					Log.w("ShareActivity", "finish a");
					Toast.makeText(this, "op error 2", Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				// A stored op outside 1–3 finishes with a toast.
				Toast.makeText(this, "op error unknown", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {		
		AppUtils.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStart() {	
		logger.info("onstart");
		AppUtils.onStart(this);
		super.onStart();
		this.setVisible(true);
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
	protected void onResume() {
	
		// The orientation is requested again on every resume.
		if(AppUtils.isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		AppUtils.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(logger.isInfoEnabled()){
			logger.info("onConfigurationChanged(Configuration)");
		}
		Log.w("ShareActivity", "onConfigurationChanged(Configuration)");
		super.onConfigurationChanged(newConfig);
	}
}

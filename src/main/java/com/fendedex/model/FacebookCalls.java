package com.fendedex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * The SDK's calls into the Facebook SDK: login, the user's profile and friend list, and the
 * activity results the Facebook screens answer with.
 */
class FacebookCalls {
	/** The outcome of a login; onSuccess gets the com.facebook.login.LoginResult. */
	interface LoginCallback {
		void onSuccess(Object loginResult);

		void onCancel();

		void onError(FacebookException error);
	}

	/** Whether a share went through. */
	interface ShareCallback {
		void status(boolean success);
	}

	/** Whether an app invite went through. */
	interface AppInviteCallback {
		void status(boolean success);
	}

	/** Whether a like went through. */
	interface LikeCallback {
		void status(boolean success);
	}

	private final CallbackManager callbackManager = CallbackManager.Factory.create();

	FacebookCalls(Context context) {
	}

	void login(Activity activity, List<String> permissions, final LoginCallback callback) {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				callback.onSuccess(result);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				callback.onError(error);
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
	}

	/** The signed-in user's id and name; null when no one is signed in. */
	void loadMe(GraphRequest.GraphJSONObjectCallback callback) {
		GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback).executeAsync();
	}

	/** The signed-in user's friends (id, name). */
	void loadFriend(GraphRequest.GraphJSONArrayCallback callback) {
		GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callback).executeAsync();
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}

package com.fendedex.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * The SDK's calls into the Facebook SDK: login, the user's profile and friend list, share, app
 * invites, page likes and the like status, and the activity results the Facebook screens answer
 * with. Share, invite and like report to either callback form: the game's (ShareCallback,
 * LikePageCallback) through the *StatusCallback adapters, or the nested status form.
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

	/**
	 * One manager per instance. The activity results must reach onActivityResult, or login and the
	 * dialogs never report.
	 */
	private final CallbackManager callbackManager = CallbackManager.Factory.create();

	FacebookCalls(Context context) {
	}

	void login(Activity activity, List<String> permissions, final LoginCallback callback) {
		// Registered again on every login, so the most recent callback is the one that hears the
		// result.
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

	void share(Activity activity, ShareContent content, com.fendedex.model.ShareCallback callback) {
		// The game's callback is wrapped in ShareContentRef and ShareStatusCallback to get the
		// status form.
		share(activity, content, new ShareStatusCallback(new ShareContentRef(content, callback)));
	}

	/** Shares the content through the share dialog. */
	void share(Activity activity, ShareContent content, ShareCallback callback) {
		ShareDialog dialog = new ShareDialog(activity);
		// The dialog reports through callbackManager, so its result needs onActivityResult.
		dialog.registerCallback(callbackManager, dialogCallback(callback::status));
		dialog.show(content);
	}

	void appInvites(Activity activity, String appLinkUrl, String previewImageUrl, com.fendedex.model.ShareCallback callback) {
		// The game callback's callback method serves as the status that AppInviteRef receives.
		appInvites(activity, appLinkUrl, previewImageUrl,
				new AppInviteStatusCallback(new AppInviteRef(appLinkUrl, previewImageUrl, callback::callback)));
	}

	/** Invites the user's friends to the app through the app invite dialog. */
	void appInvites(Activity activity, String appLinkUrl, String previewImageUrl, AppInviteCallback callback) {
		AppInviteDialog dialog = new AppInviteDialog(activity);
		dialog.registerCallback(callbackManager, dialogCallback(callback::status));
		dialog.show(new AppInviteContent(appLinkUrl, previewImageUrl));
	}

	void likePage(Activity activity, String url, LikeView.ObjectType type, LikePageCallback callback) {
		likePage(activity, url, type, new LikePageStatusCallback(callback, url));
	}

	/** Likes the object of the URL as the user signed in (the Graph like action). */
	void likePage(Activity activity, String url, LikeView.ObjectType type, final LikeCallback callback) {
		AppUtils.logger.info("like {} {}", type, url);
		// Posts {"object": url} to me/og.likes with the current access token.
		GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/og.likes",
				new JSONObject(Collections.singletonMap("object", url)), new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						// Any JSON body counts as liked; a response with no body counts as failed.
						callback.status(response.getJSONObject() != null);
					}
				}).executeAsync();
	}

	/** The Graph object of the URL as a JsonObject {id, link, picture:{url}}; null when it cannot be had. */
	void queryObjectId(String url, ArgCallback callback) {
		Bundle parameters = new Bundle();
		// The URL goes in as the id on the root path, and the fields limit the reply to id, link
		// and picture.
		parameters.putString("id", url);
		parameters.putString("fields", "id,link,picture");
		GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/", jsonCallback(callback));
		request.setParameters(parameters);
		request.executeAsync();
	}

	/** What the user likes, as a JsonObject {data:[{id}]}; null when it cannot be had. */
	void queryLikedStatus(ArgCallback callback) {
		GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/likes", jsonCallback(callback)).executeAsync();
	}

	/** Lets go of the login callback registered by this instance. */
	void close() {
		// Only the login callback is dropped; dialog callbacks stay registered on callbackManager.
		LoginManager.getInstance().unregisterCallback(callbackManager);
	}

	private static GraphRequest.Callback jsonCallback(final ArgCallback callback) {
		return new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject json = response.getJSONObject();
				// The org.json reply is turned into a Gson JsonObject through its text. No body
				// gives null.
				callback.callback(json == null ? null : JsonParser.parseString(json.toString()).getAsJsonObject());
			}
		};
	}

	/** A dialog's outcome as a status: sent is true, cancelled or failed is false. */
	private static FacebookCallback<Bundle> dialogCallback(final Consumer<Boolean> status) {
		return new FacebookCallback<Bundle>() {
			@Override
			public void onSuccess(Bundle result) {
				status.accept(true);
			}

			@Override
			public void onCancel() {
				status.accept(false);
			}

			@Override
			public void onError(FacebookException error) {
				// Errors are logged; a cancel is not.
				AppUtils.logger.warn("facebook dialog", error);
				status.accept(false);
			}
		};
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}

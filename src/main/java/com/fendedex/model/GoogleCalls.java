/*
 * Wraps two Google Play services clients for an Android activity: a Games client, built in the
 * constructor, for leaderboards and achievements, and a sign-in client, built on the first signIn
 * call, that also asks for the user's email. Screens are opened with startActivityForResult under
 * request codes 9001 to 9004. The host activity must pass their results to handleActivityResult,
 * which hands each one to the callback stored by the call that opened the screen. connect must run
 * before showLeaderboards or any failure resolution, because it is the only method that stores the
 * activity those use. On each connection, onConnected replays queued achievement updates, and each
 * update clears its queue entry only on a STATUS_OK result.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GoogleCalls implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener {
	/**
	 * Static so that the nested GoogleAccount can log through it as well.
	 */
	static final Logger log = LoggerFactory.getLogger(GoogleCalls.class);

	public static interface FriendsCallback {
		void postFriends(List<GoogleAccount> users);
	}

	public static interface GoogleAccountCallback {
		void postGoogleAccount(GoogleAccount account);
	}

	/**
	 * Holds the id, display name and email of a signed-in user. The SerializedName keys match the
	 * JSON that toGoogleAccount reads back, so an account written by Gson parses into an equal
	 * object.
	 */
	public static class GoogleAccount {

		@SerializedName("id")
		private String id;

		@SerializedName("displayName")
		private String displayName;

		@SerializedName("email")
		private String email;

		public GoogleAccount(GoogleSignInAccount account) {
			this.id = account.getId();
			this.displayName = account.getDisplayName();
			this.email = account.getEmail();
		}

		public GoogleAccount(Person user, String email) {
			this.id = user.getId();
			this.displayName = user.getDisplayName();
			this.email = email;
		}

		/**
		 * Leaves email null.
		 */
		public GoogleAccount(Person user) {
			this(user, null);
		}

		public String getEmail() {
			return email;
		}

		public String getId() {
			return id;
		}

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Fields stay null here; toGoogleAccount fills only the ones present in its JSON.
		 */
		public GoogleAccount() {
		}

		@Override
		public String toString() {
			return "GoogleAccount [id=" + id + ", displayName=" + displayName + ", email=" + email + "]";
		}

		/**
		 * Reads each key on its own, so missing keys leave their fields null; for example
		 * {"id":"42"} yields id 42 with null displayName and email.
		 */
		public static GoogleAccount toGoogleAccount(String data) {
			log.debug("Google Account data:{}", data);
			JsonObject jobj = new Gson().fromJson(data, JsonObject.class);
			GoogleAccount google = new GoogleAccount();
			if (jobj.has("id")) {
				google.id = jobj.get("id").getAsString();
			}
			if (jobj.has("displayName")) {
				google.displayName = jobj.get("displayName").getAsString();
			}
			if (jobj.has("email")) {
				google.email = jobj.get("email").getAsString();
			}
			log.info("account obj:{}", google);
			return google;
		}
	}

	/**
	 * Set only by connect, and used to open the leaderboard screen and failure resolutions; it is
	 * null until connect has run.
	 */
	private Activity activity;
	private GoogleApiClient client;
	/**
	 * Null until the first signIn; signOut skips the sign-in sign-out while it is null.
	 */
	private GoogleApiClient signInClient;
	/**
	 * True while a resolution screen opened under request 9001 is up, so later failures are
	 * ignored until handleActivityResult clears it.
	 */
	private boolean resolvingError = false;
	/**
	 * Each callback field keeps only the latest caller's callback, so a second call made before a
	 * result arrives replaces the first.
	 */
	private ArgCallback<Boolean> connectCallback;
	private VoidCallback leaderboardsCallback;
	private VoidCallback achievementsCallback;
	private GoogleAccountCallback signInCallback;
	/**
	 * Set only by a successful sign-in result in handleActivityResult, and null before that.
	 */
	private GoogleAccount account;

	/**
	 * Builds the Games client without connecting it and without keeping the activity; connect does
	 * both.
	 */
	public GoogleCalls(Activity activty) {
		client = new GoogleApiClient.Builder(activty).addApi(Games.API).addScope(Games.SCOPE_GAMES).addConnectionCallbacks(this)
		        .addOnConnectionFailedListener(this).build();
	}

	/**
	 * The callback always gets true at once, before either asynchronous sign-out finishes.
	 */
	public final void signOut(final ArgCallback<Boolean> callback) {
		if (signInClient != null) {
			Auth.GoogleSignInApi.signOut(signInClient).setResultCallback(new ResultCallback<Status>() {
				public final void onResult(Status status) {
					log.info("google signout");
				};
			});
		}
		// Clears the default account and disconnects only after that reconnect has completed;
		// nothing is done if the client is not connected.
		if (client.isConnected()) {
			client.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
				@Override
				public final void onResult(Status status) {
					client.disconnect();
				}
			});
		}

		callback.callback(true);
	}

	/**
	 * The sign-in client is built only on the first call; the callback of each call is kept. The
	 * result arrives in handleActivityResult under request code 9004.
	 */
	public final void signIn(Activity activity, GoogleAccountCallback callback) {
		if (signInClient == null) {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
			signInClient = new GoogleApiClient.Builder(activity).addApi(Auth.GOOGLE_SIGN_IN_API, gso).addOnConnectionFailedListener(this)
			        .build();
		}
		this.signInCallback = callback;

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(signInClient);

		activity.startActivityForResult(signInIntent, 9004);
	}

	/**
	 * Sends the score without reporting any result; submitScoreWithTag works the same way and also
	 * attaches the tag.
	 */
	public final void submitScore(String leaderboardId, long score) {
		Games.Leaderboards.submitScore(client, leaderboardId, score);
	}

	public final void submitScoreWithTag(String leaderboardId, long score, String tag) {
		Games.Leaderboards.submitScore(client, leaderboardId, score, tag);
	}

	/**
	 * Passes the server result to cb unchanged, whatever its status code; cb must be non-null.
	 */
	public final void submitScoreImmediate(String leaderboardId, long score, final ArgCallback<Leaderboards.SubmitScoreResult> cb) {
		Games.Leaderboards.submitScoreImmediate(client, leaderboardId, score)
		        .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
			        @Override
			        public final void onResult(Leaderboards.SubmitScoreResult r) {
				        cb.callback(r);
			        }
		        });
	}

	public final void submitScoreImmediateWithTag(String leaderboardId, long score, String tag,
	        final ArgCallback<Leaderboards.SubmitScoreResult> cb) {
		Games.Leaderboards.submitScoreImmediate(client, leaderboardId, score, tag)
		        .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
			        @Override
			        public final void onResult(Leaderboards.SubmitScoreResult r) {
				        cb.callback(r);
			        }
		        });
	}

	/**
	 * The screen's close comes back as request 9003, which runs cb.
	 */
	public final void showLeaderboards(String id, VoidCallback cb) {
		this.leaderboardsCallback = cb;
		GoogleCalls.this.activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, id), 9003);
	}

	public final GoogleApiClient getClient() {
		return client;
	}

	/**
	 * If the client is already connected, onConnected runs at once with a null bundle, so every
	 * call repeats the queue replay and calls back true. Otherwise the outcome comes later through
	 * onConnected or onConnectionFailed. An exception here is only logged, and callback is not
	 * called.
	 */
	public final void connect(Activity activity, ArgCallback<Boolean> callback) {
		try {
			this.activity = activity;
			this.connectCallback = callback;
			if (client.isConnected()) {
				onConnected(null);
			} else {
				client.connect();
			}
		} catch (Throwable ex) {
			log.warn("Exception", ex);
		}
	}

	/**
	 * Always hands callback a JSON array string; a non-OK status gives "[]".
	 */
	public final void loadAchievements(final ArgCallback<String> callback) {
		Games.Achievements.load(client, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
			@Override
			public final void onResult(Achievements.LoadAchievementsResult result) {
				final JsonArray jsonArray = new JsonArray();
				if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					AchievementBuffer buffer = result.getAchievements();
					try {
						int count = buffer.getCount();
						for (int i = 0; i < count; i++) {
							Achievement ach = buffer.get(i);
							log.warn("ahievements_load:{} {} {}", ach.getAchievementId(), ach.getName(), ach.getType());
							JsonObject jsonObject = new JsonObject();
							jsonObject.addProperty("achievementId", ach.getAchievementId());
							jsonObject.addProperty("name", ach.getName());
							jsonObject.addProperty("description", ach.getDescription());
							// Converts milliseconds to whole seconds; for example 1500999 becomes
							// 1500.
							jsonObject.addProperty("lastUpdated", ach.getLastUpdatedTimestamp() / 1000);
							jsonObject.addProperty("state", ach.getState());
							jsonObject.addProperty("revealedImageUrl", ach.getRevealedImageUrl());
							jsonObject.addProperty("unlockedImageUrl", ach.getUnlockedImageUrl());
							jsonObject.addProperty("xpValue", ach.getXpValue());
							jsonObject.addProperty("type", ach.getType());
							// An incremental achievement is the only kind whose step fields are
							// filled in.
							if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
								jsonObject.addProperty("currentSteps", ach.getCurrentSteps());
								jsonObject.addProperty("totalSteps", ach.getTotalSteps());
								jsonObject.addProperty("formattedCurrentSteps", ach.getFormattedCurrentSteps());
								jsonObject.addProperty("formattedTotalSteps", ach.getFormattedTotalSteps());
							}
							jsonArray.add(jsonObject);
						}
					} finally {
						// The buffer is closed even when building an entry throws, but such an
						// exception skips the callback below.
						buffer.close();
					}
				}
				callback.callback(jsonArray.toString());
			}
		});
	}

	/**
	 * When not connected, or when launching throws, a non-null cb is called at once. Otherwise cb
	 * is kept until request 9002 returns, so it is called back in every case.
	 */
	public final void showAchievements(Activity activity, VoidCallback cb) {
		try {
			if (client.isConnected()) {
				this.achievementsCallback = cb;
				activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client), 9002);
			} else {
				if (cb != null)
					cb.callback();
			}
		} catch (Exception ex) {
			log.warn("Exception", ex);
			if (cb != null)
				cb.callback();
		}
	}

	/**
	 * Removes the queued entry log_id only on STATUS_OK, and any other result leaves it in the
	 * queue. setAchievementSteps, unlockAchievement and incrementAchievement follow the same rule.
	 */
	public final void revealAchievement(String id, final String log_id) {
		Games.Achievements.revealImmediate(this.client, id).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

			@Override
			public void onResult(Achievements.UpdateAchievementResult result) {
				if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
					AppUtils.removeAchievementUpdate(log_id);
			}
		});
	}

	/**
	 * Sets the step count to val, whereas incrementAchievement adds val to the current count.
	 */
	public final void setAchievementSteps(String id, int val, final String log_id) {
		Games.Achievements.setStepsImmediate(this.client, id, val).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
			@Override
			public void onResult(Achievements.UpdateAchievementResult result) {
				if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					AppUtils.removeAchievementUpdate(log_id);
				}
			}
		});
	}

	public final void unlockAchievement(String id, final String log_id) {
		Games.Achievements.unlockImmediate(this.client, id).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
			@Override
			public void onResult(Achievements.UpdateAchievementResult result) {
				if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					AppUtils.removeAchievementUpdate(log_id);
				}
			}
		});
	}

	public final void incrementAchievement(String id, int val, final String log_id) {
		Games.Achievements.incrementImmediate(this.client, id, val).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
			@Override
			public void onResult(Achievements.UpdateAchievementResult result) {
				if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					AppUtils.removeAchievementUpdate(log_id);
				}
			}
		});
	}

	/**
	 * Registered on both clients. If the failure has a resolution, it is started under request
	 * 9001; if not, or if anything throws, connectCallback gets false.
	 */
	public void onConnectionFailed(ConnectionResult connectionResult) {
		log.debug("onConnectionFailed() called, result: {}", connectionResult);

		if (resolvingError) {
			log.debug("onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}

		try {
			if (connectionResult.hasResolution()) {
				try {
					connectionResult.startResolutionForResult(activity, 9001);
					// Set only after the launch succeeds, so a failed launch leaves it false.
					resolvingError = true;
				} catch (IntentSender.SendIntentException e) {
					log.warn("Exception", e);
					// There was an error with the resolution intent. Try again.
					client.connect();
					resolvingError = false;
				}
			} else {
				log.warn("error have no resolution:{}", connectionResult);
				this.connectCallback.callback(false);
			}
		} catch (Throwable ex) {
			this.connectCallback.callback(false);
			log.warn("Exception", ex);
		}
	}

	public final GoogleAccount getAccount() {
		return account;
	}

	/**
	 * Replays the entries returned by AppUtils.getAchievementQueue() on a background thread. Each entry needs
	 * log_id, type and achievementId, and "val" defaults to 0. A bad entry is logged and skipped,
	 * and unknown types are ignored. Once the replay has started, the connect callback gets true.
	 */
	public void onConnected(Bundle bundle) {
		log.debug("onConnected() called. Sign in successful!");
		try {
			// The queue is read off the calling thread. Each Immediate call returns at once and
			// reports later through its own result callback.
			new Thread() {
				@Override
				public final void run() {
					try {
						final JsonArray array = AppUtils.getAchievementQueue();
						for (JsonElement element : array) {
							try {
								JsonObject jo = element.getAsJsonObject();
								String log_id = jo.get("log_id").getAsString();
								String type = jo.get("type").getAsString();
								String aid = jo.get("achievementId").getAsString();
								// For example,
								// {"log_id":"a1","type":"increment","achievementId":"X","val":2}
								// becomes incrementAchievement("X", 2, "a1"). The same entry
								// without "val" increments by 0.
								int val = 0;
								if (jo.has("val"))
									val = jo.get("val").getAsInt();
								if ("increment".equalsIgnoreCase(type)) {
									incrementAchievement(aid, val, log_id);
								} else if ("reveal".equalsIgnoreCase(type)) {
									revealAchievement(aid, log_id);
								} else if ("unlock".equalsIgnoreCase(type)) {
									unlockAchievement(aid, log_id);
								} else if ("setSteps".equalsIgnoreCase(type)) {
									setAchievementSteps(aid, val, log_id);
								}
							} catch (Exception ex) {
								log.warn("Exception", ex);
							}
						}
					} catch (Exception ex) {
						log.warn("Exception", ex);
					}
				}
			}.start();
			// Reports true as soon as the thread has started, not after the replay ends.
			this.connectCallback.callback(true);
		} catch (Exception ex) {
			this.connectCallback.callback(false);
			log.warn("Exception", ex);
		}
		final Player p = Games.Players.getCurrentPlayer(client);
		log.warn("getPlayer:{}", p);
	}

	/**
	 * The host activity's onActivityResult must forward here. The codes are 9001 for a resolution,
	 * 9002 for achievements, 9003 for leaderboards and 9004 for sign-in. Other codes are ignored,
	 * and any exception is only logged.
	 */
	protected final void handleActivityResult(int requestCode, int responseCode, Intent intent) {
		try {
			if (requestCode == 9001) {
				log.debug("onActivityResult with requestCode == RC_SIGN_IN, responseCode={}, intent={}", responseCode, intent);
				// Cleared first so that the next failure can start a new resolution.
				resolvingError = false;
				if (responseCode == Activity.RESULT_OK) {
					// The result reaches connectCallback later, through onConnected or
					// onConnectionFailed.
					client.connect();
				} else {
					if (connectCallback != null) {
						log.warn("responseCode is not ok");
						this.connectCallback.callback(false);
					}
				}
				log.warn("responseCode is not ok error...");
			} else if (requestCode == 9004) {
				// On success the account is kept, saved as JSON under "google_plus_account_save"
				// and posted. Any failure posts null. signInCallback must be set by signIn().
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

				if (result != null && result.isSuccess()) {
					GoogleSignInAccount acct = result.getSignInAccount();
					try {
						this.account = new GoogleAccount(acct);
						log.info("googleAccount json_data:{}", new Gson().toJson(this.account));
						AppUtils.saveGoogleAccount("google_plus_account_save", new Gson().toJson(account));
						this.signInCallback.postGoogleAccount(this.account);
					} catch (Exception ex) {
						this.signInCallback.postGoogleAccount(null);
						log.warn("Error for get Account", ex);
					}
				} else {
					this.signInCallback.postGoogleAccount(null);
				}
			} else if (requestCode == 9003) {
				// Runs whatever the response code is, so a cancelled screen also calls back.
				if (this.leaderboardsCallback != null)
					this.leaderboardsCallback.callback();
			} else if (requestCode == 9002) {
				if (this.achievementsCallback != null)
					this.achievementsCallback.callback();
			}
		} catch (Throwable ex) {
			log.warn("Exception", ex);
		}
	}

	/**
	 * Disconnects only the Games client and leaves the sign-in client as it is.
	 */
	public final void disconnect() {
		try {
			if (client != null && client.isConnected())
				client.disconnect();
		} catch (Throwable t) {
			log.warn("throwable", t);
		}
	};

	@Override
	public void onConnectionSuspended(int i) {
		log.debug("onConnectionSuspended() called. Trying to reconnect.");
		try {
			if (client != null)
				client.connect();
		} catch (Throwable t) {
			log.warn("throwable", t);
		}
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
		log.info("invite income...");
	}

	@Override
	public void onInvitationRemoved(String invitationId) {
		log.info("invite remove");
	}
}

package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API requests: answers "me" and "my friends" from the user
 * handed to LoginManager, for that user's token only, on the UI thread.
 */
public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback me, GraphJSONArrayCallback friends) {
        this.token = token;
        this.meCallback = me;
        this.friendsCallback = friends;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, null, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = LoginManager.user;
                boolean valid = token != null && user != null && token.getToken().equals(user.optString("token"));
                if (meCallback != null) {
                    JSONObject me = null;
                    try {
                        me = valid ? new JSONObject().put("id", user.getString("id")).put("name", user.optString("name")) : null;
                    } catch (Exception e) {
                        me = null;
                    }
                    meCallback.onCompleted(me, new GraphResponse(valid ? String.valueOf(me) : "invalid token"));
                } else {
                    JSONArray friends = valid ? user.optJSONArray("friends") : null;
                    if (valid && friends == null) {
                        friends = new JSONArray();
                    }
                    friendsCallback.onCompleted(friends, new GraphResponse(valid ? String.valueOf(friends) : "invalid token"));
                }
            }
        });
    }
}

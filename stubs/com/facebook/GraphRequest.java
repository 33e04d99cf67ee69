/*
 * Unlike the Facebook SDK, which sends each request over HTTP to the Graph API, this stub answers
 * from LoginManager.user with no network at all.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API requests: answers "me", "my friends", the object of a
 * URL (a page: its last path segment is its id), "me/likes" and the like action "me/og.likes" from
 * the user handed to LoginManager, for that user's token only, on the UI thread.
 */
public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private String graphPath;
    private Bundle parameters = new Bundle();
    private JSONObject graphObject;
    private Callback callback;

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

    public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
        GraphRequest request = new GraphRequest(token, null, null);
        request.graphPath = graphPath;
        request.callback = callback;
        return request;
    }

    public static GraphRequest newPostRequest(AccessToken token, String graphPath, JSONObject graphObject, Callback callback) {
        GraphRequest request = newGraphPathRequest(token, graphPath, callback);
        request.graphObject = graphObject;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = LoginManager.user;
                boolean valid = token != null && user != null && token.getToken().equals(user.optString("token"));
                if (callback != null) {
                    JSONObject answer = valid ? answer(user) : null;
                    callback.onCompleted(new GraphResponse(valid ? String.valueOf(answer) : "invalid token", answer));
                    return;
                }
                if (meCallback != null) {
                    JSONObject me = null;
                    try {
                        // The me answer always holds just id and name and ignores any parameters
                        // set, whereas the SDK returns the fields the parameters ask for.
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

    /** The answer to a path request, or null for an unknown path or object. */
    private JSONObject answer(JSONObject user) {
        try {
            JSONArray likes = user.optJSONArray("likes");
            if (likes == null) {
                likes = new JSONArray();
                user.put("likes", likes);
            }
            if (graphObject != null && graphPath.equals("me/og.likes")) {
                String pageId = Uri.parse(graphObject.getString("object")).getLastPathSegment();
                if (pageId == null) {
                    return null;
                }
                // A like is only appended to the user's likes in memory, so a later me/likes
                // request lists it, and liking one page twice appends it twice.
                likes.put(pageId);
                return new JSONObject().put("id", user.getString("id") + "_" + pageId);
            }
            if (graphPath.equals("me/likes")) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < likes.length(); i++) {
                    data.put(new JSONObject().put("id", likes.getString(i)));
                }
                return new JSONObject().put("data", data);
            }
            String url = parameters.getString("id");
            String pageId = url == null ? null : Uri.parse(url).getLastPathSegment();
            return pageId == null ? null : new JSONObject().put("id", pageId).put("link", url);
        } catch (JSONException e) {
            return null;
        }
    }
}

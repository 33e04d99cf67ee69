package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' API client: it connects when a Google user is signed in on the
 * device (GoogleSignInApi.setUser), else the connection fails without a resolution.
 */
public final class GoogleApiClient {
    private final Context context;
    private final Builder builder;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.builder = builder;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Decides at once from GoogleSignInApi.user and calls back before returning, unlike Play
     * services, which connects asynchronously; onConnectionSuspended is never called here.
     */
    public void connect() {
        connected = GoogleSignInApi.user != null;
        if (connected && builder.callbacks != null) {
            builder.callbacks.onConnected(new Bundle());
        } else if (!connected && builder.failedListener != null) {
            builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
        return new PendingResult<Status>(new Status(0));
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The added APIs, options and scopes are ignored here, unlike Play services, which
         * requests them on connect.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

/*
 * Stand-in for Google Play services' GoogleApiClient, the Google games/plus sign-in (a sign-in
 * service can't be had here). It signs nobody in: connect() reports a failed sign-in without a
 * resolution, unless a test has named the signed-in account with setSignedInAccount. Callbacks are
 * posted to the main looper, as the real client delivers them.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private static volatile String signedInId;
    private static volatile String signedInAuthCode;

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /**
     * For tests: the Google account that sign-in picks (its id and the server auth code it hands
     * out); null signs nobody in again.
     */
    public static void setSignedInAccount(String googleId, String serverAuthCode) {
        signedInId = googleId;
        signedInAuthCode = serverAuthCode;
    }

    /** The signed-in account's id while connected, else null. */
    public String getSignedInId() {
        return connected ? signedInId : null;
    }

    /** The signed-in account's server auth code while connected, else null. */
    public String getSignedInAuthCode() {
        return connected ? signedInAuthCode : null;
    }

    /** Does nothing while connected, as the real client does. */
    public void connect() {
        if (connected) {
            return;
        }
        if (signedInId != null) {
            // isConnected turns true at once here, before onConnected has run; the real client
            // connects asynchronously and reports false until it has.
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            });
        } else {
            final ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED, null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            });
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        /**
         * The context is ignored here, whereas the real builder uses it to reach Play services.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** Every API is served by the local stand-ins, so the choice is accepted as it is. */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The scope is dropped here, unlike the real builder, which asks the player to grant it at
         * sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served by any registry): a client that connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in is not rebuilt: {@link #connect()} succeeds at once and posts onConnected(null) to each
 * callback on the main looper, so a connection never fails and failure listeners are not called.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    /** Connects unless already connected; onConnected is skipped if disconnect() comes first. */
    public void connect() {
        if (connected) return;
        connected = true;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final ConnectionCallbacks callback : callbacks) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) callback.onConnected(null);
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

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(@NonNull Context context) {
        }

        public Builder addApi(@NonNull Api api) {
            return this;
        }

        public Builder addScope(@NonNull Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(@NonNull ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Kept for the callers; a connection never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(callbacks));
        }
    }
}

/* Stand-in for the LOST fused-location library (outside code): fixes come from Android's LocationManager (under Robolectric, its shadow). The served library binds its own service from its manifest, which this build does not merge. */
package com.mapzen.android.lost.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Connects at once: the Android location service needs no binding. */
public class LostApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended();
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public LostApiClient build() {
            return new LostApiClient(context, callbacks);
        }
    }

    final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private LostApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callbacks = callbacks;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    public void connect() {
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected();
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

package com.zenvelix.android.thunderbird.cache;

import android.os.RemoteException;

/**
 * Told when the request of a key that was in flight has answered (data null when it failed).
 */
public interface IThunderBirdCallback {
    void onNotified(String key, String data) throws RemoteException;
}

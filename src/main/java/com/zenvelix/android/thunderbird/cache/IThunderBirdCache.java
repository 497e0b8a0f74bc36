package com.zenvelix.android.thunderbird.cache;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The prefetch cache that ThunderBirdCacheService serves: entries with a max age, the keys whose
 * request is in flight, and the callbacks told when such a request answers.
 */
public interface IThunderBirdCache {
    String getFromCache(String key) throws RemoteException;

    boolean isOngoing(String key) throws RemoteException;

    void notify(String key, String data) throws RemoteException;

    void ongoingFinish(String key) throws RemoteException;

    void ongoingStart(String key) throws RemoteException;

    void registerCallback(IThunderBirdCallback callback) throws RemoteException;

    void setToCache(String key, long maxAge, String data) throws RemoteException;

    class Stub {
        /** The service runs in the app's process, so its binder is the cache itself. */
        public static IThunderBirdCache asInterface(IBinder binder) {
            return (IThunderBirdCache) binder;
        }
    }
}

package com.zenvelix.android.thunderbird.cache;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the prefetched responses in memory for their max age (ms) and tells the registered
 * callbacks when an in-flight request answers.
 */
public class ThunderBirdCacheService extends Service {

    private final CacheBinder binder = new CacheBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static class CacheBinder extends Binder implements IThunderBirdCache {
        private final Map<String, Object[]> entries = new ConcurrentHashMap<String, Object[]>();
        private final Set<String> ongoing = ConcurrentHashMap.newKeySet();
        private final List<IThunderBirdCallback> callbacks = new CopyOnWriteArrayList<IThunderBirdCallback>();

        @Override
        public String getFromCache(String key) {
            Object[] entry = entries.get(key);
            if (entry == null) {
                return null;
            }
            boolean fresh = System.currentTimeMillis() < (Long) entry[0];
            return new ThunderBirdCacheItem(fresh ? 0 : ThunderBirdCacheItem.ERROR_EXPIRED,
                    fresh ? (String) entry[1] : null).toString();
        }

        @Override
        public boolean isOngoing(String key) {
            return ongoing.contains(key);
        }

        @Override
        public void notify(String key, String data) throws RemoteException {
            for (IThunderBirdCallback callback : callbacks) {
                callback.onNotified(key, data);
            }
        }

        @Override
        public void ongoingFinish(String key) {
            ongoing.remove(key);
        }

        @Override
        public void ongoingStart(String key) {
            ongoing.add(key);
        }

        @Override
        public void registerCallback(IThunderBirdCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void setToCache(String key, long maxAge, String data) {
            entries.put(key, new Object[]{System.currentTimeMillis() + maxAge, data});
        }
    }
}

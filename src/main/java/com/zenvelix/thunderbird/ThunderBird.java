/*
 * Keeps a process-wide singleton with a list of interceptors and a binder to a cache service. init
 * creates the singleton, and only if the nest supplies interceptors does it register a Nav hooker
 * and bind ThunderBirdCacheService; once connected, it registers the given callback. prefetch runs
 * every interceptor, in insertion order, on a navigation Intent. The cache methods forward to the
 * remote service; before connection, or when a remote call fails, they do nothing and return null
 * or false.
 */
package com.zenvelix.thunderbird;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ATSTracker;
import com.zenvelix.android.thunderbird.cache.IThunderBirdCache;
import com.zenvelix.android.thunderbird.cache.IThunderBirdCallback;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheService;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.ThunderBirdNest;
import com.taobao.android.nav.Nav;

import java.util.ArrayList;
import java.util.List;

public class ThunderBird {

    private static ThunderBird instance;

    private List<ITBInterceptor> interceptors;

    private IThunderBirdCache cacheService;

    private ThunderBird(List<ITBInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public static ThunderBird getInstance() {
        return instance;
    }

    public static synchronized void init(
            final Application application,
            ThunderBirdNest nest,
            final ThunderBirdCacheCallback cacheCallback
    ) {
        if (instance == null) {
            // The instance exists from here even if no interceptors follow, so isInitSuccessful
            // reports true then.
            instance = new ThunderBird(new ArrayList<ITBInterceptor>());
        }

        ATSTracker.setApplication(application);

        List<ITBInterceptor> interceptors = nest.supplyInterceptors();
        if (interceptors == null || interceptors.size() == 0) {
            return;
        }
        // A repeated init appends to the existing list and repeats the hooker registration and
        // binding.
        instance.interceptors.addAll(interceptors);
        Nav.registerHooker(new ThunderBirdNavHooker());
        Intent intent = new Intent(application, ThunderBirdCacheService.class);
        application.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // cacheService is assigned before registerCallback, whose null check would
                // otherwise skip registration.
                instance.cacheService = IThunderBirdCache.Stub.asInterface(service);
                instance.registerCallback(cacheCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static boolean isInitSuccessful() {
        return instance != null;
    }

    public static void prefetch(Context context, Intent intent) {
        if (instance == null) {
            return;
        }
        List<ITBInterceptor> interceptors = instance.interceptors;
        if (interceptors == null || interceptors.size() == 0) {
            return;
        }

        // An exception thrown by one interceptor propagates and stops the ones after it.
        for (ITBInterceptor interceptor : instance.interceptors) {
            interceptor.intercept(context, intent);
        }
    }

    public String getFromCache(String key) {
        if (cacheService == null) {
            return null;
        }
        try {
            // A null result means a miss, no connection yet, or a failed remote call; callers
            // cannot tell these apart.
            return cacheService.getFromCache(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isOngoing(String key) {
        if (cacheService == null) {
            return false;
        }
        try {
            return cacheService.isOngoing(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            // Failure reads as not ongoing.
            return false;
        }
    }

    public void notify(String key, String data) {
        if (cacheService == null) {
            return;
        }
        try {
            cacheService.notify(key, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void ongoingFinish(String key) {
        if (cacheService == null) {
            return;
        }
        try {
            cacheService.ongoingFinish(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void ongoingStart(String key) {
        if (cacheService == null) {
            return;
        }
        try {
            cacheService.ongoingStart(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerCallback(IThunderBirdCallback callback) {
        if (cacheService == null) {
            return;
        }
        try {
            cacheService.registerCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setToCache(String key, long maxAge, String data) {
        if (cacheService == null) {
            return;
        }
        try {
            cacheService.setToCache(key, maxAge, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

package mivevan.android.fusion.mtop.cache;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

import java.io.File;

/**
 * Launch task (idle group): sets up the offline cache of gateway responses in the app's cache folder.
 */
public class InitZenvelixCacheWork implements InitTask {
    /**
     * Set once the cache is set up; the pages' flush and the logout's clear wait for it.
     */
    public static boolean initialized;

    @Override
    public void execute(Context context) {
        ZenvelixCache.getInstance().cacheManager =
                new ZenvelixCacheManager(new File(context.getCacheDir(), "zenvelix_cache"), new ZenvelixCache.Builder());
        initialized = true;
    }
}

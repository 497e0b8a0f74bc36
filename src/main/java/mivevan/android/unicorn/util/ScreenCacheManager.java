/*
 * Keeps page screenshots as JPEG images in a disk LRU cache at <cacheDir>/webview_screen, keyed by
 * a config-derived key of the page URL and capped at 20 MB with one value per entry. getSnapshot
 * and hasSnapshotArg honour the "screen_cache_v2" switch, which defaults to on. saveScreen and
 * removeScreen do not check that switch. If opening the cache fails, diskCache stays null and
 * every cache method does nothing.
 */
package mivevan.android.unicorn.util;

import android.graphics.BitmapFactory;
import android.net.Uri;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScreenCacheManager {
    private static ScreenCacheManager instance;
    /**
     * Static and shared by the single instance. It stays null when the open in the constructor
     * throws.
     */
    private static DiskLruCache diskCache;

    private ScreenCacheManager() {
        try {
            // The cache version is the app version code, and the size cap is 20 * 1024 * 1024 =
            // 20,971,520 bytes.
            diskCache = DiskLruCache.open(new File(StaticContext.getContext().getCacheDir(),
                            "webview_screen"), VersionUtils.getVersionCode(StaticContext.getContext()), 1,
                    20 * 1024 * 1024);
        } catch (IOException e) {
            LogHelper.errorWithThrowable("ScreenCacheManager", e.getMessage(), e);
        }
    }

    private String toCacheKey(String url) {
        return CacheKeyHelper.buildConfigCacheKey(url, true);
    }

    public static ScreenCacheManager getInstance() {
        if (instance == null) {
            instance = new ScreenCacheManager();
        }
        return instance;
    }

    /**
     * Decodes the stored bytes into a bitmap. It returns null when the switch is off, there is no
     * entry, or an error occurs.
     */
    public android.graphics.Bitmap getSnapshot(String url) {
        try {
            if (!isScreenCacheEnabled()) return null;
            String cacheKey = toCacheKey(url);
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
                if (snapshot != null) {
                    InputStream in = snapshot.getInputStream(0);
                    android.graphics.Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    return bmp;
                }
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("saveScreen", e.getMessage(), e);
        }
        return null;
    }

    public boolean hasSnapshotArg(String url) {
        try {
            // The page opts in with the query parameter _fli_load_snapshot=true, and only the
            // exact value "true" counts.
            boolean hasArg = "true".equals(Uri.parse(url).getQueryParameter("_fli_load_snapshot"));
            return hasArg && isScreenCacheEnabled();
        } catch (Exception e) {
            LogHelper.errorWithThrowable("hasSnapshotArg", e.getMessage(), e);
        }
        return false;
    }

    public void removeScreen(String url) {
        if (diskCache == null) return;
        if (url == null) return;
        try {
            String cacheKey = toCacheKey(url);
            if (cacheKey != null) {
                diskCache.remove(cacheKey);
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("removeScreen", e.getMessage(), e);
        }
    }

    public void saveScreen(String url, android.graphics.Bitmap bitmap) {
        try {
            if (diskCache == null) return;
            if (bitmap == null) return;
            String cacheKey = toCacheKey(url);
            // A null editor means no write takes place for this call.
            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
            if (editor != null) {
                OutputStream os = editor.newOutputStream(0);
                // JPEG at quality 70. If compression fails, abort discards the edit.
                boolean success = bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, os);
                if (success) {
                    os.flush();
                    os.close();
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("saveScreen", e.getMessage(), e);
        }
    }

    public boolean isScreenCacheEnabled() {
        return H5Utils.getBooleanConfig("screen_cache_v2", true);
    }
}

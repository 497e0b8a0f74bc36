package mivevan.android.cache.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

/**
 * Sizes and folders of the memory and disk caches.
 */
public class CacheUtil {
    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /** An eighth of the app's heap, in bytes. */
    public static int getMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass() * 1024 * 1024 / 8;
    }

    /** The disk cache's own folder under the app's cache folder (a version change clears it). */
    public static String getCacheDirPath(Context context) {
        return new File(context.getCacheDir(), "file_cache").getAbsolutePath();
    }

    /** A fiftieth of the disk that holds dir, kept between 5 and 50 MB. */
    public static long calculateCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            dir.mkdirs();
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Disk cache for MTOP prefetch results, a FileCache configured from the app context. create places
 * it in CacheUtil's cache directory, uses the app version code as the cache version, keeps one
 * value per entry, and takes its size limit from CacheUtil.calculateCacheSize for that directory.
 */
package mivevan.android.mtop.prefetch;

import android.content.Context;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.utils.CacheUtil;

import java.io.File;

public class MtopFileCache extends FileCache {

    public MtopFileCache(File directory, int appVersion, int valueCount, long maxSize, KeyTransformer keyTransformer) {
        super(directory, appVersion, valueCount, maxSize, keyTransformer);
    }

    public static MtopFileCache create(Context context, KeyTransformer keyTransformer) {
        String cacheDir = CacheUtil.getCacheDirPath(context);
        File directory = new File(cacheDir);
        return new MtopFileCache(directory, VersionUtils.getVersionCode(context), 1, CacheUtil.calculateCacheSize(directory), keyTransformer);
    }
}

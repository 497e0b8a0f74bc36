/*
 * Keeps LottieCacheBean values in a process-wide singleton, with an in-memory HotEndLruCache
 * serving the BaseCache hooks and a separate DiskLruCache holding raw bytes under MD5-hashed keys
 * through loadDiskCache and saveDiskCache. The memory and disk sides never call each other, so
 * callers decide what goes to each. The constructor sizes the memory cache and opens the disk
 * cache once, when the singleton is built. A CacheOperationListener and a main-looper Handler are
 * stored as fields but never invoked in this class.
 */
package com.zenvelix.commonui.widget.fliggylottie.lottiecache;

import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.cache.HotEndLruCache;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ZenvelixLottieCache extends BaseCache<LottieCacheBean> {
    /**
     * Created eagerly when the class initialises, so the memory sizing and the disk open run on
     * first use of the class.
     */
    private static final ZenvelixLottieCache instance = new ZenvelixLottieCache();

    CacheOperationListener mCacheOperationListener;

    HotEndLruCache<String, LottieCacheBean> lruCache;

    private DiskLruCache diskLruCache;

    static private String logTag = "ZenvelixLottieCache";

    private ZenvelixLottieCache() {
        // Despite its name, this reads Runtime.totalMemory (heap currently allocated), not
        // maxMemory, converted to KB; for example, 64 MB gives 65536 KB and a cacheSize of 4096.
        int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);

        // Use 1/16th of the runtime's total memory (in KB) for this memory cache.
        final int cacheSize = maxMemory / 16;
        lruCache = new HotEndLruCache<>(cacheSize, (float) 0.5);
        mUIHandler = new Handler(Looper.getMainLooper());
        initDiskCache();
    }

    /**
     * Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives "ff" rather
     * than "ffffffff", and 0x0A is padded to "0a", giving two lowercase digits per byte.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private void initDiskCache() {
        // Opens only when no cache exists or the previous one was closed; an IOException is logged
        // and leaves diskLruCache null, which both disk methods then treat as a miss or failure.
        if (diskLruCache == null || diskLruCache.isClosed()) {
            try {
                File diskCacheDir = new File(CacheUtil.d(StaticContext.getContext()));
                long size = CacheUtil.a(diskCacheDir);
                diskLruCache = DiskLruCache.h0(diskCacheDir, VersionUtils.d(StaticContext.getContext()), 1, size);
            } catch (IOException ex) {
                UniApi.getLogger().error(logTag, ex);
            }
        }
    }

    public static ZenvelixLottieCache getInstance() {
        return instance;
    }

    /**
     * MD5 yields a 32-character hex key; without MD5 it falls back to the decimal hashCode, which
     * can be negative. A null key throws NullPointerException, and getBytes uses the platform
     * default charset.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    @Override
    protected boolean doClear() {
        // Clears only the memory cache and leaves disk entries in place.
        if (null != lruCache) {
            lruCache.clear();
        }
        return true;
    }

    @Override
    protected boolean doContainsKey(String key) {
        return lruCache.containsKey(key);
    }

    @Override
    protected boolean doRemove(String key) {
        lruCache.remove(key);
        return true;
    }

    /**
     * Hashes the key exactly as saveDiskCache does so both sides address the same entry; returns
     * null when diskLruCache is null, no snapshot comes back, or an IOException is logged.
     */
    public InputStream loadDiskCache(String key) {
        try {
            String diskKey = hashKeyForDisk(key);
            if (diskLruCache == null) {
                UniApi.getLogger().w(logTag, "diskLruCache is null " + key);
                return null;
            }
            DiskLruCache.Snapshot snapShot = diskLruCache.R(diskKey);
            if (snapShot != null) {
                return snapShot.a(0);
            }
        } catch (IOException e) {
            UniApi.getLogger().warn(logTag, e);
        }
        return null;
    }

    public boolean saveDiskCache(String key, byte[] data) {
        try {
            String diskKey = hashKeyForDisk(key);
            if (diskLruCache == null) {
                UniApi.getLogger().w(logTag, "diskLruCache is null " + key);
                return false;
            }
            // A null editor skips writing entirely, yet flush still runs and the method returns
            // true.
            DiskLruCache.Editor editor = diskLruCache.K(diskKey);
            if (editor != null) {
                OutputStream outputStream = editor.g(0);
                // Null or empty data takes the other editor branch and writes nothing. The method
                // still flushes and returns true, and returns false only when the disk cache never
                // opened or on IOException.
                if (data != null && data.length > 0) {
                    outputStream.write(data);
                    outputStream.close();
                    editor.f();
                } else {
                    editor.a();
                }
            }
            diskLruCache.flush();
        } catch (IOException e) {
            UniApi.getLogger().error(logTag, e);
            return false;
        }
        return true;
    }

    public void setCacheOperationListener(CacheOperationListener cacheOperationListener) {
        this.mCacheOperationListener = cacheOperationListener;
    }

    @Override
    protected LottieCacheBean doLoad(String key) {
        return lruCache.get(key);
    }

    @Override
    protected boolean doSave(String key, LottieCacheBean value) {
        // put replaces any entry under the same key, and the result is always true, so save
        // reports false only from BaseCache's own key and value checks.
        lruCache.put(key,value);
        return true;
    }

    public interface CacheOperationListener {
        void onCacheLoad(LottieCacheBean data);

        boolean onCacheSave(String key, LottieCacheBean data);
    }

    /**
     * Bound to the main looper in the constructor; no method in this class posts to it.
     */
    Handler mUIHandler;
}

/*
 * Process-wide singleton that preloads images through Phenix and keeps them for later reuse, and
 * also tracks item ids marked as degraded to H5. preloadImage first checks a soft-reference LRU.
 * On a hit it copies the drawable into the strong map; otherwise it fetches a resized URL and
 * stores the final drawable in both caches under the original URL. getImageCache reads only the
 * strong map. The two caches are guarded by their own monitors; the degraded set and the listener
 * are not locked.
 */
package com.zenvelix.android.performance.routeranim;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 图片缓存Manager, 使用软引用保存图片的缓存，对图片进行预加载，如果内存不足，将会释放
 * 图片是保存在强引用中，获取图片的时候可以从强引用对象中获取图片
 */
public class ImageCacheManager {

    /**
     * LruCache counts each entry as size 1 by default, so at most 10 URLs are held. Soft
     * references let GC clear bitmaps under memory pressure.
     */
    private LruCache<String, SoftReference<BitmapDrawable>> softDrawableCache = new LruCache<>(10);
    /**
     * No size limit; entries stay until removeStrongDrawable removes them.
     */
    private Map<String, BitmapDrawable> strongDrawableCache = new HashMap<>();

    /**
     * 已降级为H5的条目
     */
    private Set<String> degradedH5Items = new HashSet<>();

    /**
     * Null or empty ids are ignored, and adding a duplicate id has no effect.
     */
    public void degradeH5Item (String contentItemId) {
        if (TextUtils.isEmpty(contentItemId)) {
            return;
        }
        degradedH5Items.add(contentItemId);
    }

    public boolean isDegradeH5 (String contentItemId) {
        if (TextUtils.isEmpty(contentItemId)) {
            return false;
        }
        return degradedH5Items.contains(contentItemId);
    }

    private void putStrongDrawable(String url, BitmapDrawable drawable) {
        synchronized (strongDrawableCache) {
            strongDrawableCache.put(url, drawable);
        }
    }

    public void removeStrongDrawable(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        synchronized (strongDrawableCache) {
            strongDrawableCache.remove(url);
        }
    }

    private void putSoftDrawable(String url, BitmapDrawable drawable) {
        synchronized (softDrawableCache) {
            softDrawableCache.put(url, new SoftReference<BitmapDrawable>(drawable));
        }
    }

    private BitmapDrawable getSoftDrawable(String url) {
        SoftReference<BitmapDrawable> softReference;
        synchronized (softDrawableCache) {
            softReference = softDrawableCache.get(url);
        }
        // A reference cleared by GC returns null, just like a missing entry, so the caller
        // refetches.
        return softReference == null ? null : softReference.get();
    }

    public Drawable getImageCache(String url) {
        synchronized (strongDrawableCache) {
            // The soft cache is not consulted, so a URL counts as cached here only after
            // preloadImage has put it in the strong map.
            return strongDrawableCache.get(url);
        }
    }

    /**
     * 预加载picUrl的图片，如果加载成功，首先将图片放入SoftReference中，并且将缓存放入StrongReference中
     */
    public void preloadImage(final String picUrl, int imageWidth, int imageHeight) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        // Example: a URL was preloaded, then removeStrongDrawable dropped it. If its soft entry
        // survived, it goes back into the strong map without a network fetch.
        BitmapDrawable drawable = getSoftDrawable(picUrl);
        if (drawable != null) {
            putStrongDrawable(picUrl, drawable);
            return;
        }

        // The fetched URL may differ from picUrl, but both caches are keyed by picUrl so lookups
        // use the caller's URL.
        String currentPicUrl = ImageStrategyDecider.decideUrl(picUrl, imageWidth, imageHeight, null);

        Phenix.instance().load(currentPicUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {

            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // The image is stored only when getDrawable() is non-null and isIntermediate() is false.
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    if (event.getDrawable() instanceof ReleasableBitmapDrawable) {
                        ReleasableBitmapDrawable releasableBitmapDrawable = (ReleasableBitmapDrawable) event.getDrawable();
                        releasableBitmapDrawable.release();
                    }

                    BitmapDrawable drawable = event.getDrawable();
                    putSoftDrawable(picUrl, drawable);
                    putStrongDrawable(picUrl, drawable);

                    // Called only on a final successful load, always with true; no failure
                    // listener is registered, so failed loads give no callback.
                    if (loadListener != null) {
                        loadListener.onSuccess(true);
                    }
                }

                return true;
            }
        }).fetch();
    }

    /**
     * Holds one listener, replaced by each setLoadListener call; null turns notification off.
     */
    private ILoadListener loadListener;

    public void setLoadListener(ILoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public static ImageCacheManager getInstance() {
        return ImageCacheManagerHolder.instance;
    }

    public interface ILoadListener {
        void onSuccess(boolean isSuccess);
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes the creation happen only once.
     */
    private static class ImageCacheManagerHolder {
        private static final ImageCacheManager instance = new ImageCacheManager();
    }

    private ImageCacheManager() {}
}

// Stand-in for com.taobao.phenix.intf.Phenix (outside image loader): loads images for the app. Local
// images (file paths, file://, asset://, res:// and what a registered LocalSchemeHandler serves, such
// as content://) are decoded with BitmapFactory and kept in a memory cache; a remote URL fails as it
// does offline (the failure listener is called). Nothing is downloaded, so the disk cache is always
// empty.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.taobao.phenix.builder.BytesPoolBuilder;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Phenix {
    public static boolean NO_USE_WEBP_FORMAT;

    private static final Phenix INSTANCE = new Phenix();

    private Context context;
    private final List<LocalSchemeHandler> localSchemeHandlers = new CopyOnWriteArrayList<>();
    final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap() == null ? 1 : value.getBitmap().getAllocationByteCount();
        }
    };
    /** Read by the app through reflection; writes each request with the page it came from to the log. */
    private final TBImageFlowMonitor mImageFlowMonitor = new TBImageFlowMonitor();

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    synchronized Context context() {
        return context;
    }

    public void build() {
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    public void registerLocalSchemeHandler(LocalSchemeHandler handler) {
        localSchemeHandlers.add(handler);
    }

    List<LocalSchemeHandler> localSchemeHandlers() {
        return localSchemeHandlers;
    }

    TBImageFlowMonitor flowMonitor() {
        return mImageFlowMonitor;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    /** The decoded image of the URL in the memory cache, or null. */
    public BitmapDrawable getFromMemoryCache(String url) {
        return url == null ? null : memoryCache.get(url);
    }

    /** The downloaded bytes of the URL in the disk cache: nothing is downloaded here, so always null. */
    public ResponseData getFromDiskCache(String module, String url, int catalog, boolean lowPriority) {
        return null;
    }
}

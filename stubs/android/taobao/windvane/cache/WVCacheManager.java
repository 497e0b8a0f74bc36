/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.cache;

import android.content.Context;

import java.io.File;

/** The SDK's page cache folder. */
public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();
    private File cacheDir;

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String dir, int type) {
        cacheDir = new File(context.getCacheDir(), dir == null ? "wvcache" : dir);
        cacheDir.mkdirs();
    }
}

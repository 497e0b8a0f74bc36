// Stand-in for com.taobao.phenix.cache.memory.PassableBitmapDrawable (outside image loader): a decoded
// image that knows its URL. getUrl(), getRowBytes(), getCacheVersion() give the URL, the byte count of a
// row of pixels, and the cache version (always 0: there is one version).
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class PassableBitmapDrawable extends BitmapDrawable {
    private final String url;

    public PassableBitmapDrawable(Resources resources, Bitmap bitmap, String url) {
        super(resources, bitmap);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getRowBytes() {
        return getBitmap() == null ? 0 : getBitmap().getRowBytes();
    }

    public int getCacheVersion() {
        return 0;
    }
}

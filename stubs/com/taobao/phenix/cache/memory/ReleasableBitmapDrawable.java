// Stand-in for com.taobao.phenix.cache.memory.ReleasableBitmapDrawable (outside image loader): a cached
// image that the memory cache may take back. downgrade2Passable() keeps it with its holder; release() gives
// it back to the cache (here the Java heap reclaims it).
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class ReleasableBitmapDrawable extends PassableBitmapDrawable {
    private boolean passable;

    public ReleasableBitmapDrawable(Resources resources, Bitmap bitmap, String url) {
        super(resources, bitmap, url);
    }

    public void downgrade2Passable() {
        passable = true;
    }

    public void release() {
        passable = false;
    }
}

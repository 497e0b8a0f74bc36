// Stand-in for the image loader's bitmap processor (outside image loader): changes a decoded image
// before it is cached; the id tells processed images apart in the cache.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    String getId();

    Bitmap process(String url, Bitmap source);
}

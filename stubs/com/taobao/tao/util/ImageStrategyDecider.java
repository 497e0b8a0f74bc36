// Stand-in for the image strategy SDK (com.taobao.tao.util): picks the URL of an image at a size and
// quality. There is no image CDN here to serve other sizes, so the image's own URL is the one to load.
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {
    public static String decideUrl(String url, int width, int height, ImageStrategyConfig config) {
        return url;
    }
}

// Stand-in for the image strategy SDK (com.taobao.tao.util): the image qualities a business may ask for.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {
    public enum ImageQuality {
        q30, q50, q60, q75, q90
    }
}

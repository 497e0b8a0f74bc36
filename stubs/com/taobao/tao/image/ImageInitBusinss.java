// Stand-in for the image strategy SDK (com.taobao.tao.image): keeps the app's strategy support and reads
// its settings again when told that the configs changed.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static ImageInitBusinss instance;
    private final IImageStrategySupport support;
    private boolean webP;

    private ImageInitBusinss(IImageStrategySupport support) {
        this.support = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        instance = new ImageInitBusinss(support);
        return instance;
    }

    public static synchronized ImageInitBusinss getInstance() {
        return instance;
    }

    public void notifyConfigsChange() {
        webP = support.isSupportWebP();
    }
}

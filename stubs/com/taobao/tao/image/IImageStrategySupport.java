// Stand-in for the image strategy SDK (com.taobao.tao.image): the app's answers about image settings.
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String key, String defaultValue, String group);

    boolean isNetworkSlow();

    boolean isSupportWebP();
}

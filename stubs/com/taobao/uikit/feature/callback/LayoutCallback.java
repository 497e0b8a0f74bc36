// Stand-in for the UI kit's com.taobao.uikit.feature.callback.LayoutCallback: called around the host's onLayout.
package com.taobao.uikit.feature.callback;

public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int left, int top, int right, int bottom);

    void afterOnLayout(boolean changed, int left, int top, int right, int bottom);
}

// Stand-in for com.taobao.phenix.compat.stat.NavigationInfoObtainer (outside image loader): tells the
// image monitor which page is showing.
package com.taobao.phenix.compat.stat;

public interface NavigationInfoObtainer {
    String getCurrentUrl();

    String getCurrentWindowName();
}

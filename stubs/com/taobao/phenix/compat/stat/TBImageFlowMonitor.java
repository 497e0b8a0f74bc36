// Stand-in for com.taobao.phenix.compat.stat.TBImageFlowMonitor (outside image loader): writes each
// image request, with the page it came from, to android.util.Log.
package com.taobao.phenix.compat.stat;

import android.util.Log;

public class TBImageFlowMonitor {
    private volatile NavigationInfoObtainer navigationInfoObtainer;

    public void setNavigationInfoObtainer(NavigationInfoObtainer obtainer) {
        navigationInfoObtainer = obtainer;
    }

    public void onRequest(String url) {
        NavigationInfoObtainer obtainer = navigationInfoObtainer;
        Log.d("Phenix", "image " + url + (obtainer != null ? " on " + obtainer.getCurrentWindowName() : ""));
    }
}

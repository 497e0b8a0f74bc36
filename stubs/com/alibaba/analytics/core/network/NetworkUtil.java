// Stand-in for com.alibaba.analytics.core.network.NetworkUtil (outside analytics SDK): the state of the
// network from ConnectivityManager. isConnected() tells whether a network is connected; getNetworkType()
// names the connected network type ("Wi-Fi", "Mobile", "Unknown"), read through the application that
// AnalyticsMgr keeps.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.analytics.AnalyticsMgr;

public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(AnalyticsMgr.getApplication());
        if (info == null || !info.isConnected()) {
            return "Unknown";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi" : "Mobile";
    }
}

// Stand-in for com.taobao.phenix.compat.StatMonitor4Phenix (outside image loader): the traffic monitor
// of image downloads, written to android.util.Log; nothing is downloaded here.
package com.taobao.phenix.compat;

import android.app.Application;
import android.util.Log;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class StatMonitor4Phenix {
    public static void setupFlowMonitor(Application application, NetworkAnalyzer analyzer, int sampling, int minSize) {
        Log.d("Phenix", "flow monitor: sampling 1/" + sampling + ", from " + minSize + " bytes");
    }
}

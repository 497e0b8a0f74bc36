// Stand-in for the page-performance monitor (com.taobao.monitor): a plain stand-in that records what the
// app sets; nothing is measured.
package com.taobao.monitor.adapter;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class OtherAppApmInitiator {
    public void init(Application application, HashMap<Object, Object> params) {
        Log.d("APM", "init " + params);
    }
}

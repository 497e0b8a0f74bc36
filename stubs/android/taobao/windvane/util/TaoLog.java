/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;
import android.util.Log;

/** The SDK's log: goes to the ILog the app set, else to android.util.Log. */
public class TaoLog {
    private static ILog impl;

    public static void setImpl(ILog log) {
        impl = log;
    }

    public static void Logd(String tag, String msg) {
        if (impl != null) {
            impl.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void Loge(String tag, String msg) {
        if (impl != null) {
            impl.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}

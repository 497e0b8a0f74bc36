/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.monitor;

public class WVMonitor {
    public static void init() {
    }
}

/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.debug;

public class WVDebug {
    public static void init() {
    }
}

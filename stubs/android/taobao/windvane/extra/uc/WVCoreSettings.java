/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.uc;

public class WVCoreSettings {
    private static int webMultiPolicy;

    public static void setWebMultiPolicy(int policy) {
        webMultiPolicy = policy;
    }
}

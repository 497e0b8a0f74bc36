/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.util;

public class WVUrlUtil {
    /** True for a plain web address (http, https, or one that starts with //). */
    public static boolean isCommonUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("//");
    }
}

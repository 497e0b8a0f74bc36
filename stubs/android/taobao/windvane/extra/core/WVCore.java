/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.extra.core;

/** The core state: no UC core here. */
public class WVCore {
    private static final WVCore INSTANCE = new WVCore();
    private boolean ucSupport;

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public void setUCSupport(boolean support) {
        this.ucSupport = support;
    }

    public boolean isUCSupport() {
        return ucSupport;
    }

    public String getV8SoPath() {
        return "";
    }
}

/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.config;

/** The SDK's common switches. */
public class WVCommonConfig {
    public static final WVCommonConfig commonConfig = new WVCommonConfig();
    public boolean enableAddClientContextHeader = false;
}

/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.config;

import android.app.Application;

/** The SDK's global state. */
public class GlobalConfig {
    public static Application context;
    public static EnvEnum env = EnvEnum.ONLINE;
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private WVAppParams params;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public boolean initParams(WVAppParams params) {
        this.params = params;
        return params != null;
    }

    public WVAppParams getParams() {
        return params;
    }
}

/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;

/** The SDK's entry: keeps the app context, parameters and environment. */
public class WindVaneSDK {
    private static boolean initialized;
    private static boolean logOpen;

    public static void init(Context context, WVAppParams params) {
        GlobalConfig.context = (Application) context.getApplicationContext();
        GlobalConfig.getInstance().initParams(params);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void openLog(boolean open) {
        logOpen = open;
    }

    public static void setEnvMode(EnvEnum env) {
        GlobalConfig.env = env;
    }
}

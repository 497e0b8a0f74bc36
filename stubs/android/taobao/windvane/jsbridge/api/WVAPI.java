/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

/** Registers the SDK's own plugins. */
public class WVAPI {
    public static void setup() {
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool.class);
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class);
    }
}

/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/** The camera plugin: no camera here, so it answers no action; keeps the upload service class. */
public class WVCamera extends WVApiPlugin {
    private static Class<?> uploadService;

    public static void registerUploadService(Class<?> service) {
        uploadService = service;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}

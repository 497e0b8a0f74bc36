/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The plugins by their bridge names: a new instance of the class serves each call. */
public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean allowCallInWebView) {
        if (name != null && cls != null) {
            PLUGINS.put(name, cls);
        }
    }

    public static void unregisterPlugin(String name) {
        PLUGINS.remove(name);
    }

    public static WVApiPlugin createPlugin(String name, IWVWebView webView) {
        Class<? extends WVApiPlugin> cls = PLUGINS.get(name);
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.getDeclaredConstructor().newInstance();
            plugin.initialize(webView == null ? null : webView.getContext(), webView);
            return plugin;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugins by their bridge names: one instance of the class serves all calls of a web view (a plugin keeps
 * the page's state between calls) until the web view is destroyed.
 */
public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();
    private static final Map<IWVWebView, Map<String, WVApiPlugin>> ENTRIES = new WeakHashMap<>();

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
        synchronized (ENTRIES) {
            Map<String, WVApiPlugin> entries = webView == null ? null : ENTRIES.get(webView);
            WVApiPlugin plugin = entries == null ? null : entries.get(name);
            if (plugin != null && plugin.getClass() == cls) {
                return plugin;
            }
            try {
                plugin = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            plugin.initialize(webView == null ? null : webView.getContext(), webView);
            if (webView != null) {
                if (entries == null) {
                    entries = new HashMap<>();
                    ENTRIES.put(webView, entries);
                }
                entries.put(name, plugin);
            }
            return plugin;
        }
    }

    /** The web view is destroyed: its plugins hear of it and are dropped. */
    public static void destroyPlugins(IWVWebView webView) {
        Map<String, WVApiPlugin> entries;
        synchronized (ENTRIES) {
            entries = ENTRIES.remove(webView);
        }
        if (entries != null) {
            for (WVApiPlugin plugin : entries.values()) {
                plugin.onDestroy();
            }
        }
    }
}

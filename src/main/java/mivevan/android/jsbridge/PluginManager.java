/*
 * Maps bridge API names to plugin classes and their security levels, and creates plugin instances
 * on request. The singleton is built on the first getInstance. That scan finds every JsApiPlugin
 * provider visible to ServiceLoader through the main thread's context class loader and registers
 * each name listed in the class's JsApiMetaData annotation. The scanned instances only serve to
 * read the annotation. createPlugin makes a new instance through reflection on every call, and
 * JsBridgeImpl caches what it gets.
 */
package mivevan.android.jsbridge;

import android.os.Looper;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    public static final String TAG = "PluginManager";
    private static PluginManager instance;
    private final Map<String, Info> plugins = new ConcurrentHashMap<>();
    /**
     * Taken from EnvironUtils.isDebuggable; when true, registration errors throw instead of
     * passing.
     */
    private boolean debug = false;

    private PluginManager() {
        debug = EnvironUtils.isDebuggable();
        loadPlugins();
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    private void loadPlugins() {
        long initTime= System.currentTimeMillis();

        ServiceLoader<JsApiPlugin> serviceLoader = ServiceLoader.load(JsApiPlugin.class, Looper.getMainLooper().getThread().getContextClassLoader());
        Iterator<JsApiPlugin> iterator = serviceLoader.iterator();

        while(iterator.hasNext()){
            JsApiPlugin plugin = iterator.next();
            Class clazz = plugin.getClass();
            JsApiMetaData jsApiMetaData = (JsApiMetaData) clazz.getAnnotation(JsApiMetaData.class);
            if (jsApiMetaData != null) {
                String[] method = jsApiMetaData.method();
                for (String s : method) {
                    // In debug builds a name listed twice stops startup; otherwise the later class
                    // overwrites the earlier mapping.
                    if(debug&&plugins.containsKey(s)){
                        throw new RuntimeException("插件名不允许重复："+  s);
                    }
                    UniApi.getLogger().d(TAG, String.format("registerPlugin name: %s, class: %s", s, clazz.getName()));
                    plugins.put(s,new Info(clazz.getName(), jsApiMetaData.securityLevel()));
                }
            }else{
                // Without the annotation the plugin registers no names, and only debug builds
                // throw.
                if(debug){
                    throw new RuntimeException("JsApiPlugin没有实现JsApiMetaData注解: "+clazz.getName());
                }
            }

        }

        UniApi.getLogger().d(TAG, "initTime: "+(System.currentTimeMillis()-initTime));
    }

    /**
     * Returns a fresh instance on each call. It returns null when the name is unregistered, when
     * the class is not a JsApiPlugin, or when instantiation throws. newInstance needs an
     * accessible no-argument constructor.
     */
    public JsApiPlugin createPlugin(String name) {
        JsApiPlugin plugin = null;
        try {
            Info info = plugins.get(name);
            if(info != null) {
                Class<?> clazz = Class.forName(info.className);
                if (clazz != null && JsApiPlugin.class.isAssignableFrom(clazz)) {
                    plugin = (JsApiPlugin) clazz.newInstance();
                } else {
                    UniApi.getLogger().e(TAG, "桥:" + name + " 实例化失败");
                }
            }else{
                UniApi.getLogger().e(TAG, "桥:" + name + " 没有注册");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, name,e);
        }
        return plugin;
    }

    public String getClassName(String  api) {
        Info info = plugins.get(api);
        return info != null ? info.className : null;
    }

    /**
     * Returns -1 for an unregistered API.
     */
    public int getSecurityLevel(String api){
        Info info = plugins.get(api);
        return info != null ? info.securityLevel : -1;
    }

    public static class Info {

        String className;
        int securityLevel;

        Info(String className, int i){
            this.className = className;
            this.securityLevel = i;
        }
    }
}

// Stand-in for com.taobao.orange.OrangeConfig (outside config push client): answers from the local
// values in ConfigCenter, or the caller's default when a value is unset. No server is asked; a run sets
// values with setConfigs/setCustomConfig, which tells the registered listeners as an update would.
// d(), a(), c(), m() are getInstance(), getConfig(), getCustomConfig(), registerListener() as some
// callers name them, b() loads a namespace (getConfigs).
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public static OrangeConfig d() {
        return getInstance();
    }

    public void init(Context context, OConfig config) {
        Log.d("Orange", "init " + config);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return ConfigCenter.getInstance().getConfig(namespace, key, defaultValue);
    }

    public String a(String namespace, String key, String defaultValue) {
        return getConfig(namespace, key, defaultValue);
    }

    public Map<String, String> getConfigs(String namespace) {
        return ConfigCenter.getInstance().getConfigs(namespace);
    }

    public Map<String, String> b(String namespace) {
        return getConfigs(namespace);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        return ConfigCenter.getInstance().getCustomConfig(namespace, defaultValue);
    }

    public String c(String namespace, String defaultValue) {
        return getCustomConfig(namespace, defaultValue);
    }

    private void register(String[] namespaces, Object listener) {
        for (String namespace : namespaces) {
            listeners.computeIfAbsent(namespace, k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        register(namespaces, listener);
    }

    public void m(String[] namespaces, OConfigListener listener, boolean append) {
        registerListener(namespaces, listener, append);
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        register(namespaces, listener);
    }

    public void registerListener(String[] namespaces, OrangeConfigListener listener) {
        register(namespaces, listener);
    }

    public void unregisterListener(String[] namespaces) {
        for (String namespace : namespaces) {
            listeners.remove(namespace);
        }
    }

    /** Sets the local values of a namespace, as an update from the server would, and tells its listeners. */
    public void setConfigs(String namespace, Map<String, String> configs) {
        ConfigCenter.getInstance().putConfigs(namespace, configs);
        notifyListeners(namespace);
    }

    /** Sets the local text of a custom namespace and tells its listeners. */
    public void setCustomConfig(String namespace, String content) {
        ConfigCenter.getInstance().putCustomConfig(namespace, content);
        notifyListeners(namespace);
    }

    private void notifyListeners(String namespace) {
        List<Object> registered = listeners.get(namespace);
        if (registered == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("fromCache", "false");
        for (Object listener : registered) {
            if (listener instanceof OConfigListener) {
                ((OConfigListener) listener).onConfigUpdate(namespace, args);
            } else if (listener instanceof OrangeConfigListenerV1) {
                ((OrangeConfigListenerV1) listener).onConfigUpdate(namespace, false);
            } else {
                ((OrangeConfigListener) listener).onConfigUpdate(namespace);
            }
        }
    }
}

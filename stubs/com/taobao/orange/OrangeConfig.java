// Stand-in for com.taobao.orange.OrangeConfig (outside config push client): answers from the local
// values in ConfigCenter, or the caller's default when a value is unset. No server is asked; a run sets
// values with setConfigs/setCustomConfig, which tells the registered listeners as an update would.
// A run gives the server's values as files <namespace>.json in the folder -Dorange.config.dir names,
// read at init: a JSON object's entries are the namespace's configs, the whole text its custom config;
// the listeners of such a namespace are told, those registered later when they register.
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();
    private final Set<String> given = ConcurrentHashMap.newKeySet();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        Log.d("Orange", "init " + config);
        File[] files = new File(System.getProperty("orange.config.dir", "")).listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            String namespace = file.getName().substring(0, file.getName().length() - ".json".length());
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Map<String, String> configs = new HashMap<>();
                Object parsed = JSON.parse(text);
                if (parsed instanceof JSONObject) {
                    for (String key : ((JSONObject) parsed).keySet()) {
                        configs.put(key, ((JSONObject) parsed).getString(key));
                    }
                }
                ConfigCenter.getInstance().putConfigs(namespace, configs);
                ConfigCenter.getInstance().putCustomConfig(namespace, text);
                given.add(namespace);
                Log.i("Orange", "config of " + namespace + " from " + file);
                notifyListeners(namespace);
            } catch (Exception e) {
                Log.e("Orange", "unreadable config " + file, e);
            }
        }
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return ConfigCenter.getInstance().getConfig(namespace, key, defaultValue);
    }

    public Map<String, String> getConfigs(String namespace) {
        return ConfigCenter.getInstance().getConfigs(namespace);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        return ConfigCenter.getInstance().getCustomConfig(namespace, defaultValue);
    }

    private void register(String[] namespaces, Object listener) {
        for (String namespace : namespaces) {
            listeners.computeIfAbsent(namespace, k -> new CopyOnWriteArrayList<>()).add(listener);
            if (given.contains(namespace)) {
                notifyListener(namespace, listener);
            }
        }
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        register(namespaces, listener);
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
        for (Object listener : registered) {
            notifyListener(namespace, listener);
        }
    }

    private void notifyListener(String namespace, Object listener) {
        Map<String, String> args = new HashMap<>();
        args.put("fromCache", "false");
        if (listener instanceof OConfigListener) {
            ((OConfigListener) listener).onConfigUpdate(namespace, args);
        } else if (listener instanceof OrangeConfigListenerV1) {
            ((OrangeConfigListenerV1) listener).onConfigUpdate(namespace, false);
        } else {
            ((OrangeConfigListener) listener).onConfigUpdate(namespace);
        }
    }
}

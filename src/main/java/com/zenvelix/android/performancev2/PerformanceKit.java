/*
 * Central entry point for prefetch requests and their cache. A static holder starts with an empty
 * instance whose components are all null, and initialize replaces it once with an instance from
 * Builder. The Builder's constructor wires a ConfigCenter, CacheManager, ExecuteCenter,
 * RequestCenter and trigger into one shared ExecuteEnv. preRequest passes a PContext through the
 * env adapter's onCreateTask and then to a plugin chosen by task type, falling back to the
 * ExecuteCenter. The cache methods build a PerfContext, check the per-biz switch, and then call
 * the CacheManager, whose save callback fans out to listeners registered per key.
 */
package com.zenvelix.android.performancev2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.cache.DefaultMemoryCacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheSaveListener;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.execute.ExecuteCenter;
import com.zenvelix.android.performancev2.execute.ExecuteEnv;
import com.zenvelix.android.performancev2.execute.ExecuteItem;
import com.zenvelix.android.performancev2.execute.RequestCenter;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.log.LogItem;
import com.zenvelix.android.performancev2.protocol.ICacheListener;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.pstate.MobileStateManager;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.trigger.PerformanceTrigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class PerformanceKit {

    /**
     * Built with the private no-arg constructor, so envAdapter and every center stay null until
     * initialize installs a built instance; the enable checks then return early.
     */
    private static PerformanceKit instance = new PerformanceKit();

    /**
     * Written only inside the synchronized initialize. Once it is true, later initialize calls are
     * logged and ignored, so the first installed instance stays.
     */
    private static boolean initialized = false;

    private IEnvAdapter envAdapter;
    private PerformanceTrigger trigger;
    private ExecuteCenter executeCenter;
    private CacheManager cacheManager;
    private RequestCenter requestCenter;
    private ConfigCenter configCenter;

    private ExecuteEnv executeEnv;

    /**
     * Maps a task type to its plugin for preRequest(PContext). Registering a name again overwrites
     * the earlier plugin.
     */
    private Map<String, ITaskExecutePlugin> taskPlugins = new ConcurrentHashMap<String, ITaskExecutePlugin>();

    private Context context;

    private Executor executor;

    /**
     * Maps a cache key to its listeners. CopyOnWriteArraySet lets onCacheSave iterate a set while
     * other calls add or remove entries, and a listener added twice under one key is kept once.
     */
    private Map<String, Set<ICacheListener>> cacheListeners = new ConcurrentHashMap<>();

    /**
     * Fallback used when a task's type is empty or has no registered plugin. It wraps the context
     * in an ExecuteItem for the ExecuteCenter, and exceptions thrown during that call are logged
     * as requestFailed and swallowed.
     */
    private ITaskExecutePlugin defaultTaskPlugin = new ITaskExecutePlugin() {
        @Override
        public void execute(PContext pContext) {
            try {
                ExecuteItem executeItem = new ExecuteItem(pContext, executeCenter);
                executeCenter.execute(executeItem);
            } catch (Exception e) {
                LogCenter.log("requestFailed", pContext.getBiz(), null, e.getMessage());
            }

        }
    };

    public static PerformanceKit getInstance() {
        return instance;
    }

    public static synchronized void initialize(PerformanceKit instance) {
        if (initialized){
            Log.e("PerformanceKit", "Do not initialize PerformanceKit twice");
            return;
        }
        PerformanceKit.instance = instance;
        initialized = true;
    }

    public static boolean isIsInitialized() {
        return initialized;
    }

    private PerformanceKit() {}

    /**
     * The env adapter and the config, cache and request centers are copied into executeEnv, so
     * every PContext made by getPContext shares them.
     */
    private PerformanceKit(Context context, IEnvAdapter envAdapter, Executor executor) {
        this.context = context;
        this.executeEnv = new ExecuteEnv();
        this.envAdapter = envAdapter;
        this.executor = executor;
        configCenter = new ConfigCenter(this.context);
        // For the saved key, each listener receives the map that getCacheData(null, key, null)
        // returns at that moment. The try wraps the whole loop, so an exception from one listener
        // ends delivery for that save and is discarded.
        cacheManager = new CacheManager(context, new ICacheSaveListener() {
            @Override
            public void onCacheSave(String key) {
                try {
                    if (cacheListeners.get(key) != null) {
                        for (ICacheListener l : cacheListeners.get(key)) {
                            l.onCache(key, getCacheData(null,key,null));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        executeCenter = new ExecuteCenter(executor);
        requestCenter = new RequestCenter();
        trigger = new PerformanceTrigger();
        MobileStateManager.getInstance().enable(context, cacheManager);
        this.executeEnv.mEnvAdapter = envAdapter;
        this.executeEnv.mCacheManager = cacheManager;
        this.executeEnv.mConfigCenter = configCenter;
        this.executeEnv.mRequestCenter = requestCenter;
        cacheManager.registerCacheAdapter("default",new DefaultMemoryCacheAdapter());
    }

    /**
     * Context is required; envAdapter and executor stay null if never set. build creates a new kit
     * on each call but does not install it, so the result must be passed to initialize.
     */
    public static class Builder {

        private Context context;
        private IEnvAdapter envAdapter;
        private Executor executor;

        public Builder(Context context) {
            this.context = context;
        }


        public PerformanceKit build() {
            return new PerformanceKit(context, envAdapter, executor);
        }

        public Builder setEnvAdapter(IEnvAdapter envAdapter) {
            this.envAdapter = envAdapter;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }
    }


    public Set<String> getTriggerApi() {
        return trigger.getAllApi();
    }

    public void preRequest(String biz, Map<String, Object> params) {
        this.preRequest(biz, params, null, null);
    }

    public void preRequest(String biz, Map<String, Object> params, String scene) {
        this.preRequest(biz, params, scene, null);
    }

    /**
     * Builds a SingleRequest through PerformanceProtocol. The shorter overloads pass null for
     * scene and trackParams.
     */
    public void preRequest(String biz, Map<String, Object> params, String scene, Map<String, String> trackParams) {
        PerformanceProtocol.createRequest()
                .withBiz(biz)
                .withParams(params)
                .withScene(scene)
                .withTrackArgs(trackParams)
                .request();
    }


    /**
     * sendStart is logged before the enable check, so a disabled attempt shows sendStart followed
     * by requestFailed.
     */
    public void preRequest(PContext context) {
        String biz = context.getBiz();
        String scene = context.getScene();
        LogCenter.log("sendStart", biz, null, scene);
        if (envAdapter == null || !envAdapter.enable()) {
            LogCenter.log("requestFailed", context.getBiz(), null, "performance is not initialized or not enable");
            return;
        }
        LogCenter.logForUt("sendStart", context);
        // The adapter may return a different context, and the type of that returned context
        // decides the plugin.
        PContext pContext = envAdapter.onCreateTask(context);
        ITaskExecutePlugin taskExecutePlugin = null;
        if (!TextUtils.isEmpty(pContext.getType()) && taskPlugins.containsKey(pContext.getType())) {
            taskExecutePlugin = taskPlugins.get(pContext.getType());
        }
        if (taskExecutePlugin == null) {
            taskExecutePlugin = defaultTaskPlugin;
        }
        taskExecutePlugin.execute(pContext);
    }

    public void registerTaskExecutePlugin(String taskName, ITaskExecutePlugin plugin) {
        taskPlugins.put(taskName, plugin);
    }

    public void registerCacheAdapter(String adapterName, ICacheAdapter adapter) {
        cacheManager.registerCacheAdapter(adapterName, adapter);
    }

    public void registerConfigPlugin(IConfigPlugin configPlugin) {
        configCenter.registerConfigPlugin(configPlugin);
    }

    /**
     * Served from cache first: if an entry has a non-null "cache" value, onSuccess fires
     * synchronously. Otherwise the listener is queued on the ExecuteCenter while the task is
     * running, and onFailure gets null when it is not. Unlike the success log in getCacheData,
     * this does not look at "expired".
     */
    public void registerResponse(String taskId, IRequestResultListener listener) {
        if (envAdapter == null || !envAdapter.enable()) {
            return;
        }
        if (TextUtils.isEmpty(taskId) || listener == null) {
            return;
        }
        HashMap<String, Object> data = getCacheData(null, taskId, null);
        if (data != null && data.get("cache") != null) {
            listener.onSuccess(taskId, data);
            return;
        }
        if (isTaskRunning(taskId)) {
            executeCenter.registerResponse(taskId, listener);
        } else {
            listener.onFailure(taskId, null);
        }
    }

    /**
     * The listener is stored before the cache is read, so it receives later saves for keyId. If
     * data is already cached, it also gets one immediate onCache call.
     */
    public void registerCacheListener(String keyId, ICacheListener cacheListener) {
        if (envAdapter == null || !envAdapter.enable()) {
            return;
        }
        if (TextUtils.isEmpty(keyId)) {
            return;
        }
        if (cacheListener == null) {
            return;
        }
        if (cacheListeners.get(keyId) != null) {
            cacheListeners.get(keyId).add(cacheListener);
        } else {
            Set<ICacheListener> cacheListenerSet = new CopyOnWriteArraySet<>();
            cacheListenerSet.add(cacheListener);
            cacheListeners.put(keyId, cacheListenerSet);
        }
        HashMap<String, Object> data = getCacheData(null, keyId, null);
        if (data == null) {
            return;
        }
        if (data.get("cache") == null) {
            return;
        }
        cacheListener.onCache(keyId, data);
    }

    /**
     * Removes the listener from every key's set. Emptied sets stay in the map.
     */
    public void unRegisterCacheListener(ICacheListener cacheListener) {
        if (envAdapter == null || !envAdapter.enable()) {
            return;
        }
        if (cacheListener == null) {
            return;
        }
        for (Set<ICacheListener> list : cacheListeners.values()) {
            if (list != null) {
                list.remove(cacheListener);
            }
        }
    }

    public void registerRequestListener(String requestType, RequestListener listener) {
        if (executeCenter != null) {
            executeCenter.registerRequestListener(requestType, listener);
        }
    }

    public void unregisterRequestListener(String requestType) {
        if (executeCenter != null) {
            executeCenter.unregisterRequestListener(requestType);
        }
    }

    /**
     * Returns false when there is no execute center, as on the uninitialized default instance.
     */
    public boolean isTaskRunning(String taskId) {
        if (executeCenter != null) {
            return executeCenter.isTaskRunning(taskId);
        }
        return false;
    }

    public void setCacheData(String biz, String keyId, Option option, Object object) {
        setCacheData(biz, keyId, option, null, object);
    }

    /**
     * Rejects an empty key or a disabled environment. It then builds a PerfContext, and when that
     * context has a biz, it checks the biz switch through a PContext and takes its user info. With
     * no biz, the switch is skipped and data is saved with null user info. Any exception is logged
     * as setCacheFailed.
     */
    public void setCacheData(String biz, String keyId, Option option, String scene, Object object) {
        try {
            if (TextUtils.isEmpty(keyId) || envAdapter == null || !envAdapter.enable()) {
                if (TextUtils.isEmpty(keyId)) {
                    LogCenter.log("setCacheFailed", biz, keyId, "keyId empty");
                } else {
                    LogCenter.log("setCacheFailed", biz, keyId, "env is not enable");
                }
                return;
            }
            PerfContext perfContext = PerfContextManger.createContext(keyId, biz, option);
            Map<String, Object> user = null;
            // The biz tested here comes from the PerfContext built by createContext, not directly
            // from the argument.
            if (!TextUtils.isEmpty(perfContext.getBiz())) {
                PContext context = PContext.create(perfContext.getBiz(), null);
                context.setScene(scene);
                context.setOption(perfContext.getOption());
                context.init();
                if (!context.isEnable()) {
                    LogCenter.log("setCacheFailed", biz, keyId, "biz is not enable");
                    LogCenter.logForUt("blockSwitchDisabledSet", context);
                    return;
                } else {
                    user = context.getUserInfo();
                }
            }
            cacheManager.saveData(perfContext, object, user);
        } catch (Exception e) {
            LogCenter.log("setCacheFailed", biz, keyId, "exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public PerformanceTrigger getTrigger() {
        return trigger;
    }

    public List<String> getAllBizs() {
        if (configCenter != null) {
            return configCenter.getAllBizs();
        }
        return null;
    }

    public IEnvAdapter getEnvAdapter() {
        return envAdapter;
    }

    /**
     * After the trigger handles the event, a "page" event also refreshes the biz config.
     */
    public void onTriggerEvent(String eventType, String eventName, Map<String, Object> params) {
        trigger.onTriggerEvent(eventType, eventName, params);
        if (TextUtils.equals(eventType, "page")) {
            configCenter.doUpdateBizConfig();
        }
    }

    public HashMap<String, Object> getCacheData(String biz, String keyId, Option option) {
        return this.getCacheData(biz, keyId, option, null);
    }

    /**
     * Returns an empty map, not null, for an empty key, a disabled environment or a disabled biz.
     * After the cache lookup, the CacheManager's result is returned as is and may be null.
     */
    public HashMap<String, Object> getCacheData(String biz, String keyId, Option option, String scene) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            if (TextUtils.isEmpty(keyId) || envAdapter == null || !envAdapter.enable()) {
                LogCenter.log("getCacheFailed", biz, keyId, "");
                return map;
            }
            PerfContext context = PerfContextManger.createContext(keyId, biz, option);
            PContext pContext = null;
            if (!TextUtils.isEmpty(context.getBiz())) {
                pContext = PContext.create(context.getBiz(), null);
                pContext.setScene(scene);
                pContext.setOption(context.getOption());
                pContext.init();
                if (!pContext.isEnable()) {
                    LogCenter.log("getCacheFailed", biz, keyId, "biz is not enable");
                    LogCenter.logForUt("blockSwitchDisabledGet", pContext);
                    return map;
                }

                // This second label is passed along with cacheGetStart, and cacheGetSuccess below
                // uses the same pairing.
                LogCenter.logForUt("cacheGetStart","sendStart", pContext);
            }
            map = cacheManager.getData(context);
            // Success is logged only when a "cache" value exists and no "expired" entry is
            // present. Example: a map holding both "cache" and "expired" is returned, but without
            // the success log.
            if (map != null && map.get("cache") != null && map.get("expired") == null) {
                LogCenter.logForUt("cacheGetSuccess", "cacheGetStart", pContext);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    public void cleanCacheData(String biz, String keyId, Option option) {
        try {
            if (TextUtils.isEmpty(keyId) || envAdapter == null || !envAdapter.enable()) {
                return;
            }
            PerfContext context = PerfContextManger.createContext(keyId, biz, option);
            cacheManager.cleanCache(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a disabled environment, an empty key, or an exception while building or
     * checking the context.
     */
    public boolean hasValidCache(@Nullable String biz, @NonNull String keyId, @Nullable Option option) {
        if (envAdapter == null || !envAdapter.enable()) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(keyId)) {
                PerfContext context = PerfContextManger.createContext(keyId, biz, option);
                return cacheManager.hasValidCache(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCacheContext(String biz, String keyId, Option option) {
        if (envAdapter == null || !envAdapter.enable()) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(keyId)) {
                PerfContext context = PerfContextManger.createContext(keyId, biz, option);
                // Saves the context alone, with no data object, unlike setCacheData.
                cacheManager.saveData(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerRequestPlugin(IRequestPlugin plugin) {
        requestCenter.registerPlugin(plugin);
    }


    /**
     * Both overloads bind the new PContext to the kit's context and its shared executeEnv.
     */
    public PContext getPContext(IRequest request) {
        return new PContext(context, request, executeEnv);
    }

    public PContext getPContext(String biz, Map<String, Object> params) {
        return new PContext(context, biz, params, executeEnv);
    }

    /**
     * 开启关闭性能日志
     */
    public void setPerformanceLogEnable(boolean enable) {
        LogCenter.setEnable(enable);
    }

    public void clearPerformanceLog() {
        LogCenter.getInstance().clearLogs();
    }

    public List<LogItem> getAllLogs() {
        return LogCenter.getInstance().getAllLogs();
    }

    /**
     * Returns null when there is no config center, as on the default instance.
     */
    public JSONObject getConfigByBiz(String biz) {
        if (this.configCenter != null) {
            return configCenter.getCacheConfig(biz);
        }
        return null;
    }

    public CacheManager getCacheManager() {
        return this.cacheManager;
    }

}

/*
 * Adapts the older IPerformance API onto the v2 PerformanceKit engine through one lazily created
 * singleton. Its constructor sets up the engine with an environment adapter, two config plugins,
 * an in-memory cache adapter, two request plugins and an H5 task plugin, and it clears the engine
 * cache on logout or login error. Public methods turn biz, scene, subScene and type into engine
 * keys such as "subScene:biz" and forward cache, request and listener calls to the engine.
 * Callback registration pairs a TaskCenter callback with an engine request listener under the same
 * identifier. Preview and prerender work runs on the global executor, where data is saved or
 * parsed into params that are sliced and sent as pre-requests.
 */
package com.zenvelix.android.performance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.config.ConfigNet;
import com.zenvelix.android.performance.config.TrackUtil;
import com.zenvelix.android.performance.data.ItemDataCenter;
import com.zenvelix.android.performance.data.PerfContextManger;
import com.zenvelix.android.performance.data.parse.DataParseManager;
import com.zenvelix.android.performance.data.vo.BizVO;
import com.zenvelix.android.performance.data.vo.PerfContext;
import com.zenvelix.android.performance.js.JSIContext;
import com.zenvelix.android.performance.net.TaskCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.render.TemplateRenderUtil;
import com.zenvelix.android.performance.request.MTopMapRequestPlugin;
import com.zenvelix.android.performance.request.MTopMsgRequestPlugin;
import com.zenvelix.android.performance.trigger.MtopInterceptor;
import com.zenvelix.android.performance.trigger.PageTrigger;
import com.zenvelix.android.performance.util.H5TaskPlugin;
import com.zenvelix.android.performance.util.TaskCreateUtil;
import com.zenvelix.android.performance.v2.IPerformance;
import com.zenvelix.android.performance.v2.IdleCheckerProxy;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.config.OptionCovertUtil;
import com.zenvelix.android.performance.v2.net.RequestListener;
import com.zenvelix.android.performance.v2.net.IWebViewAdapter;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.cache.DefaultMemoryCacheAdapter;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主流程作为整体的协作者
 */
public class PagePerformanceKit implements IPerformance {

    private final ConfigCenter configCenter;
    private final PerfContextManger contextManager;
    private final TaskCenter taskCenter;
    private final ItemDataCenter itemDataCenter;
    private final DataParseManager dataParseManager;
    private final TemplateRenderUtil templateRenderUtil;
    /**
     * Assigned in requestConfigList's onFinish callback to the last configList array received,
     * just before that array is handed to the config result.
     */
    private JSONArray configList;
    private IWebViewAdapter webViewAdapter;

    /**
     * The holder class is initialized by the JVM on first access, so the instance and all
     * registrations in the constructor are created once, lazily and thread-safely, without
     * explicit locking.
     */
    public static PagePerformanceKit getInstance() {
        return PagePerformanceKitHolder.instance;
    }

    /**
     * 初始化 PerformanceKit 并注册配置、缓存、请求插件
     */
    private PagePerformanceKit() {
        this.contextManager = new PerfContextManger();
        this.configCenter = new ConfigCenter();
        this.taskCenter = new TaskCenter();
        this.templateRenderUtil = new TemplateRenderUtil();

        // The engine must be initialized before any PerformanceKit.getInstance() call below. The
        // adapter supplies the debug flag, a JSI-based JS context, the app version, the current
        // tracker spm and page name, and event tracking, and it delegates url targets and task
        // creation to TaskCreateUtil.
        PerformanceKit.initialize(new PerformanceKit.Builder(StaticContext.getContext())
                .setExecutor(GlobalExecutorService.getInstance())
                .setEnvAdapter(new IEnvAdapter() {
                    @Override
                    public boolean isDebug() {
                        return Utils.isDebugable(StaticContext.getContext());
                    }

                    @Override
                    public IJSContext createJsContext(Context context) {
                        return JSIContext.create(context);
                    }

                    @Override
                    public String getAppVersion() {
                        return VersionUtils.getVersionName(StaticContext.getContext());
                    }

                    @Override
                    public String getCurrentSpm() {
                        return UniApi.getUserTracker().getTrackContext().getSpmCnt();
                    }

                    @Override
                    public String getCurrentPageName() {
                        return UniApi.getUserTracker().getTrackContext().getPageName();
                    }

                    @Override
                    public void trackCustomEvent(String event, String uri, Map param) {
                        UniApi.getUserTracker().trackCommitEvent(event, uri, param);
                    }

                    @Override
                    public String getTargetByUrl(String url) {
                        return TaskCreateUtil.getTargetByUrl(url);
                    }

                    @Override
                    public boolean enable() {
                        // Reports the environment as enabled unconditionally; any per-biz
                        // switching is left to the config center checks in the methods below.
                        return true;
                    }

                    @Override
                    public PContext onCreateTask(PContext taskContext) {
                        return TaskCreateUtil.create(taskContext);
                    }
                }).build());

        // Runs after initialize so that the item data center shares the engine's cache manager,
        // which is the same store that getPreRenderDataWeb reads items from.
        this.itemDataCenter = new ItemDataCenter(PerformanceKit.getInstance().getCacheManager());
        this.dataParseManager = new DataParseManager(itemDataCenter, configCenter);

        // These global hooks are started here, so they run once per process as part of the
        // singleton's construction.
        MtopInterceptor.init();
        PageTrigger.init();
        BlockMonitor.getInstance().initialize();

        // Config plugin at level 999: fetches the biz config list over the network through
        // requestConfigList and reports it asynchronously when the response arrives.
        PerformanceKit.getInstance().registerConfigPlugin(new IConfigPlugin() {
            @Override
            public void getAllBizConfigs(IConfigResult result) {
                requestConfigList(result);
            }

            @Override
            public void updateConfig(List<String> bizs, IConfigResult result) {

            }

            @Override
            public int level() {
                return 999;
            }
        });

        // Config plugin at level 1000: reports the locally known bizs at once and registers a
        // config-center listener on the kit's config key, so every later update rebuilds and
        // re-reports the list through the same result object.
        PerformanceKit.getInstance().registerConfigPlugin(new IConfigPlugin() {

            @Override
            public void getAllBizConfigs(IConfigResult result) {
                collectBizConfigs(result);
                UniApi.getConfigCenter().addConfigsUpdateListener("zenvelix_performance_kit_config", new ConfigsUpdateCallback() {

                    @Override
                    public void onConfigUpdate(String s, Map<String, String> map) {
                        collectBizConfigs(result);
                    }
                }, false);
            }

            @Override
            public void updateConfig(List<String> bizs, IConfigResult result) {

            }

            @Override
            public int level() {
                return 1000;
            }
        });

        // Registers the in-memory adapter under the cache type name "full".
        PerformanceKit.getInstance().registerCacheAdapter("full", new DefaultMemoryCacheAdapter());
        PerformanceKit.getInstance().registerRequestPlugin(new MTopMsgRequestPlugin());
        PerformanceKit.getInstance().registerRequestPlugin(new MTopMapRequestPlugin());
        PerformanceKit.getInstance().registerTaskExecutePlugin("h5", new H5TaskPlugin());

        // Any logout or login error empties the whole engine cache, so cached responses from the
        // previous session are not served afterwards; a successful login leaves the cache alone.
        UniApi.getLogin().addListener(new LoginListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onError(String errorMsg) {
                PerformanceKit.getInstance().getCacheManager().clear();
            }

            @Override
            public void onLogout() {
                PerformanceKit.getInstance().getCacheManager().clear();
            }
        });
    }

    /**
     * Merges local and online biz names into a set, so a biz present in both yields one item. For
     * example, local {a, b} and online {b, c} give three items, a, b and c, in HashSet order. Each
     * item carries the provider class name, a native version string and an "enable" flag. The
     * config center's extra entries are appended after them. The result is reported only when
     * non-empty, and any exception discards the whole list without reporting.
     */
    private void collectBizConfigs(final IConfigResult result) {
        try {
            Set<String> localBizsSet = configCenter.getAllLocalBizs();
            Set<String> onLineBizsSet = configCenter.getAllConfigBizs();
            Set<String> bizList = new HashSet<>();
            // Either source may be null, which is treated as having no bizs.
            if (localBizsSet != null) bizList.addAll(localBizsSet);
            if (onLineBizsSet != null) bizList.addAll(onLineBizsSet);

            JSONArray data = new JSONArray();
            JSONObject provider = new JSONObject();
            provider.put("javaClass", "com.zenvelix.android.performance.execute.ProviderImpl");
            for (String biz : bizList) {
                JSONObject item = new JSONObject();
                item.put("biz", biz);
                item.put("nativeVer", "9.8.7");
                item.put("provider", provider);
                // Stored as the string "true" or "false". True is passed as the default, so the
                // config center decides only when it holds an explicit switch for the biz.
                item.put("enable", String.valueOf(isPreReqEnable(biz, true)));
                data.add(item);
            }
            data.addAll(configCenter.getFPerformanceConfigList());
            if (data.size() > 0) {
                result.onResult(data);
            }
        } catch (Exception ignore) {

        }
    }

    private static class PagePerformanceKitHolder {
        private static final PagePerformanceKit instance = new PagePerformanceKit();
    }

    @Deprecated
    @Override
    public boolean isTaskRunning(String biz) {
        // Deprecated form: the lookup uses no scene and no type.
        return isTaskRunning(biz, null, null);
    }

    /**
     * @return 代表任务的执行状态
     */
    @Override
    public boolean isTaskRunning(@NonNull String biz, @Nullable String scene, @Nullable String type) {
        try {
            // Builds a context without an option and asks the engine about the identifier for the
            // given type; any exception is logged and reported as not running.
            return PerformanceKit.getInstance().isTaskRunning(contextManager.createContext(biz, type, scene, null).getIdentifier(type));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean registerPreRequestCallback(String key, RequestListener requestListener) {
        // Deprecated form: the key is used as the biz, with no scene, type or option.
        return registerPreRequestCallback(null, key, null, null, requestListener);
    }

    @Override
    public boolean registerPreRequestCallback(String scene, String biz, String type, Option option, RequestListener requestListener) {
        try {
            if (requestListener != null) {
                if (!TextUtils.isEmpty(biz)) {
                    final PerfContext context = contextManager.createContext(biz, type, scene, option);
                    // The TaskCenter callback and the engine listener share one identifier, so
                    // engine results reach the caller's listener via taskCenter.notifyResult.
                    taskCenter.registerCallback(context.getIdentifier(type), requestListener);
                    PerformanceKit.getInstance().registerRequestListener(context.getIdentifier(type), new com.zenvelix.android.performancev2.protocol.RequestListener() {
                        @Override
                        public void onSuccess(Object data, String extra) {
                            // A success payload is forwarded only if it is a HashMap; any other
                            // payload type is dropped without notifying.
                            if (data instanceof HashMap) {
                                taskCenter.notifyResult(context.getIdentifier(type), (HashMap)data, null);
                            }
                        }

                        @Override
                        public void onFailure(Object exceptionArgs) {
                            // The failure is always forwarded with a non-null map, which is empty
                            // unless the engine passed a HashMap of arguments.
                            HashMap<String, String> finalArgs = new HashMap<>();
                            if (exceptionArgs instanceof HashMap) {
                                finalArgs.putAll((HashMap<String, String>)exceptionArgs);
                            }
                            taskCenter.notifyResult(context.getIdentifier(type), null, finalArgs);
                        }
                    });

                    // The type is passed as the subScene, so a type "detail" with biz "hotel"
                    // reads the key "detail:hotel". Without a type, the option's priority list or
                    // the plain biz is used.
                    HashMap<String, Object> cacheData = getCacheData(scene, biz, type, option);
                    if (cacheData != null && cacheData.get("cache") != null) {
                        taskCenter.notifyResult(context.getIdentifier(type), cacheData, null);
                        return true;
                    } else {
                        // With no cached entry, a null result is delivered at once unless a task
                        // is already running, because otherwise nothing would ever complete the
                        // callback. The check goes through the one-argument overload, which
                        // receives the identifier as its biz.
                        if (!isTaskRunning(context.getIdentifier(type))) {
                            taskCenter.notifyResult(context.getIdentifier(type), null, null);
                        }
                    }
                } else {
                    requestListener.onFailure(null);
                }
            }
        } catch (Throwable throwable) {
            requestListener.onFailure(null);
        }
        return false;
    }

    @Override
    @Deprecated
    public void sendPreRequest(Bundle bundle, String identify) {
        // Deprecated form: the identify string becomes the biz, with no type, option or scene.
        sendPreRequest(bundle, identify, null, null);
    }

    @Override
    public void sendPreRequest(Bundle bundle, String biz, String type, Option option) {
        sendPreRequest(bundle, biz, type, option, null);
    }

    /**
     * The request is asynchronous from the caller's view: the bundle and the type travel as
     * params, the key becomes the scene, and results reach whatever listener is registered for the
     * matching identifier.
     */
    public void sendPreRequest(Bundle bundle, String biz, String type, Option option, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("bundle", bundle);
        params.put("type", type);
        PerformanceProtocol.createRequest().withBiz(biz).withParams(params).withScene(key).withOption(OptionCovertUtil.convert2V2Option(biz, option)).request();
    }

    /**
     * The map is sent as the params directly, with no scene or option.
     */
    public void sendPreRequest(Map<String, Object> bundle, String biz) {
        PerformanceProtocol.createRequest().withBiz(biz).withParams(bundle).request();
    }

    @Override
    @Deprecated
    public boolean hasValidCache(String biz, Option option) {
        // Deprecated form: no tag and no subScene.
        return hasValidCache(null, biz, option, null);
    }

    @Override
    public boolean hasValidCache(@Nullable String tag, @NonNull String biz, @Nullable Option option, @Nullable String subScene) {
        try {
            if (!TextUtils.isEmpty(biz)) {
                if (!TextUtils.isEmpty(subScene)) {
                    String newBiz = subScene + ":" + biz;
                    if (PerformanceKit.getInstance().hasValidCache(tag, newBiz, OptionCovertUtil.convert2V2Option(tag, option))) {
                        return true;
                    }
                } else if (option != null && option.priorityList != null && !option.priorityList.isEmpty()) {
                    for (String singleType : option.priorityList) {
                        String newBiz = singleType + ":" + biz;
                        if (PerformanceKit.getInstance().hasValidCache(tag, newBiz, OptionCovertUtil.convert2V2Option(tag, option))) {
                            return true;
                        }
                    }
                }
                return PerformanceKit.getInstance().hasValidCache(tag, biz, OptionCovertUtil.convert2V2Option(tag, option));
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    @Override
    public HashMap<String, Object> getCacheData(String tag, String biz, String subScene) {
        return getCacheData(tag, biz, subScene, null);
    }

    @Override
    public HashMap<String, Object> getCacheData(String tag, String biz, String subScene, Option option) {
        HashMap<String, Object> cacheData = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(subScene)) {
                String newBiz = subScene + ":" + biz;
                cacheData = PerformanceKit.getInstance().getCacheData(tag, newBiz, OptionCovertUtil.convert2V2Option(tag, option));
                // "type" is set to the subScene even when the entry has no "cache" value.
                cacheData.put("type", subScene);
            } else {
                if (option != null && option.priorityList != null && !option.priorityList.isEmpty()) {
                    // Stops at the first type whose map has a non-null "cache" and tags it with
                    // that type. If none hit, the map from the last type is returned without a
                    // "type" entry.
                    for (String singleType : option.priorityList) {
                        String newBiz = singleType + ":" + biz;
                        cacheData = PerformanceKit.getInstance().getCacheData(tag, newBiz, OptionCovertUtil.convert2V2Option(tag, option));
                        if (cacheData.get("cache") != null) {
                            cacheData.put("type", singleType);
                            break;
                        }
                    }
                } else {
                    cacheData = PerformanceKit.getInstance().getCacheData(tag, biz, OptionCovertUtil.convert2V2Option(tag, option));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return cacheData;
    }

    @Override
    public void setCacheData(String tag, String biz, Option option, String subScene, Object data) {
        // Delegates with a null cache type.
        setCacheData(tag, biz, option, subScene, null, data);
    }

    @Override
    public void setCacheData(String tag, String biz, Option option, String subScene, String cacheType, Object data) {
        try {
            if (!TextUtils.isEmpty(biz)) {
                // The key matches the one used for reads: "subScene:biz", or just the biz when no
                // subScene is given. Nothing is stored when the biz is empty.
                String newBiz = !TextUtils.isEmpty(subScene) ? subScene + ":" + biz : biz;
                TrackUtil.saveCache(tag, newBiz, subScene);
                PerformanceKit.getInstance().setCacheData(tag, newBiz, OptionCovertUtil.convert2V2Option(tag, option), cacheType, data);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void cleanCacheData(String scene, String biz, String subScene) {
        try {
            // The subScene is joined in only when present, like the other cache methods.
            String fullBiz = !TextUtils.isEmpty(subScene) ? subScene + ":" + biz : biz;
            PerformanceKit.getInstance().cleanCacheData(scene, fullBiz, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void unregisterPreRequestCallback(String key) {
        // Deprecated form: no scene and no type.
        unregisterPreRequestCallback(key, null, null);
    }

    @Override
    public void unregisterPreRequestCallback(String key, String scene, String type) {
        try {
            if (!TextUtils.isEmpty(key)) {
                PerfContext context = contextManager.createContext(key, type, scene, null);
                PerformanceKit.getInstance().unregisterRequestListener(context.getIdentifier(type));
                taskCenter.unregisterCallback(context.getIdentifier(type));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void updateTemplateInfo(Context context, IPreViewHelper iPreViewHelper, Object value) {
        // Deprecated form: the key is empty, so the background task skips saving and only updates
        // the helper.
        updateTemplateInfo(context, "", iPreViewHelper, value);
    }

    @Override
    public void updateTemplateInfo(final Context context, final String key, final IPreViewHelper iPreViewHelper, final Object value) {
        try {
            if (!configCenter.isFunctionEnable(context)) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    String biz = configCenter.getTargetBizFromConfig(context);
                    if (!TextUtils.isEmpty(key) && !configCenter.isNeedBlock(biz, value)) {
                        itemDataCenter.saveItemsFullData(biz + "_" + key, value);
                    }
                    if (iPreViewHelper != null) {
                        iPreViewHelper.updateTemplateInfo(value);
                    }
                }
            });
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public Object getPreRenderData(Context context, String key, IPreViewHelper iPreViewHelper) {
        return null;
    }

    @Override
    @Deprecated
    public void setPreRenderData(Context context, Object data) {}

    public BlockMonitor getBlockMonitor() {
        return BlockMonitor.getInstance();
    }

    @Override
    public void updateTemplateInfoForWeb(final String biz, final String url, final String tag, final Object saveData) {
        try {
            if (!configCenter.isFunctionEnable(biz)) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        itemDataCenter.saveItemsFullWebData(biz + "_" + url, saveData);
                    }
                }
            });
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public Object getPreRenderDataWeb(String biz, String url, String tag) {
        try {
            if (!configCenter.isFunctionEnable(biz)) {
                return null;
            }
            TrackUtil.fetchPreviewCacheWeb(biz, url);
            if (!TextUtils.isEmpty(biz)) {
                ItemVO item = PerformanceKit.getInstance().getCacheManager().getItem(biz + "_" + url);
                // 全页面缓存逻辑
                if (item != null && item.fullWebData != null) {
                    TrackUtil.onPreviewFullCacheHitWeb(biz, url, tag);
                    Object entryFullWebData = item.fullWebData;
                    if (entryFullWebData instanceof JSONObject) {
                        ((JSONObject)entryFullWebData).put("isFullCache", "true");
                    }
                    return entryFullWebData;
                }
                IPreViewHelper helper = null;
                // The helper stays null for any biz other than the one handled in
                // getPreViewHelper.
                helper = getPreViewHelper(biz, helper);

                Object entryObj = templateRenderUtil.mergeTemplateData(biz, item, url, tag, helper);
                if (entryObj != null) {
                    TrackUtil.onPreviewCacheHitWeb(biz, url, tag);
                }
                if (entryObj instanceof JSONObject) {
                    ((JSONObject)entryObj).put("isFullCache", "false");
                }
                return entryObj;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    public long getCacheExpireTime(String mtopKey) {
        return configCenter.getCacheExpireTime(mtopKey);
    }

    @Override
    public String getBizByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (itemDataCenter != null && itemDataCenter.getBizVOMap() != null) {
            for (Map.Entry<String, BizVO> entry : itemDataCenter.getBizVOMap().entrySet()) {
                if (entry != null && entry.getValue() != null && entry.getValue().bizPath != null) {
                    for (String path : entry.getValue().bizPath) {
                        if (url.contains(path)) {
                            return entry.getKey();
                        }
                    }
                }
            }
        }
        return null;
    }

    public void sendParserRequest(Object object) {
        PerformanceProtocol.createParseDataRequest().withData(object).request();
    }

    /**
     * Only the "vacation" biz gets a helper: a handler class is loaded by name, instantiated
     * reflectively, and its private "forH5" flag is set to true. Any failure is logged and the
     * passed-in helper is returned unchanged. A null biz would throw in the switch, and callers
     * here pass a non-empty one.
     */
    private IPreViewHelper getPreViewHelper(String biz, IPreViewHelper helper) {
        switch (biz) {
            case "vacation":
                try {
                    helper = (IPreViewHelper)Class.forName("com.taobao.trip.vacation.wrapper.DetailPreviewHandler").newInstance();
                    Field forH5 = helper.getClass().getDeclaredField("forH5");
                    forH5.setAccessible(true);
                    forH5.set(helper, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
        return helper;
    }

    @Override
    public void onLowMemory() {
        PerformanceKit.getInstance().getCacheManager().onLowMemory();
    }

    /**
     * 接收外部设置预处理，然后进行数据解析，注册监听器则会返回结果
     */
    public void setPreRenderRequest(final String biz, final Object object, final String subtype, final Option option) {
        try {
            if (!configCenter.isPreReqEnable(biz, option != null && option.defaultSwitchValue)) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        dataParseManager.parse(biz, object, option != null ? option.needUrl : false);
                        BizVO bizVO = itemDataCenter.getBizVOMap().get(biz);
                        if (bizVO != null && bizVO.params != null && bizVO.params.size() > 0) {
                            JSONArray params = new JSONArray();
                            params.addAll(bizVO.params);

                            List<List> paramsList = subListByCount(params, option != null ? option.requestSlice : 0);
                            for (int i = 0; i < paramsList.size(); i++) {
                                List paramList = paramsList.get(i);
                                Bundle bundle = new Bundle();
                                bundle.putString("params", JSON.toJSONString(paramList));
                                sendPreRequest(bundle, biz, subtype, option);
                            }
                        }
                        // The parsed BizVO is removed even when it had no params, so a later call
                        // starts from a fresh parse and does not resend old params.
                        itemDataCenter.getBizVOMap().remove(biz);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PerfContextManger getPerfContextManager() {
        return contextManager;
    }

    /**
     * 请求config配置文件
     *
     * @param result
     */
    private void requestConfigList(final IConfigResult result) {
        ConfigNet.ConfigRequest configRequest = new ConfigNet.ConfigRequest();
        MTopNetTaskMessage<ConfigNet.ConfigRequest> config = new MTopNetTaskMessage<ConfigNet.ConfigRequest>(configRequest, ConfigNet.ConfigResponse.class) {
            @Override
            public Object convertToNeedObject(Object response) {
                // Unwraps the typed response into its data object, which onFinish reads from
                // fusionMessage.getResponseData().
                if (response instanceof ConfigNet.ConfigResponse) {
                    return ((ConfigNet.ConfigResponse)response).getData();
                } else {
                    return null;
                }
            }
        };
        config.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        config.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                if (fusionMessage != null && fusionMessage.getResponseData() instanceof JSONObject) {
                    JSONObject object = (JSONObject)fusionMessage.getResponseData();
                    if (object.containsKey("module")) {
                        String module = object.getString("module");
                        try {
                            JSONObject data = JSON.parseObject(module);
                            if (data.containsKey("configList") && data.get("configList") instanceof JSONArray) {
                                configList = data.getJSONArray("configList");
                                result.onResult(configList);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance(null).sendMessage(config);
    }

    /**
     * 将一个list按照count大小拆分
     *
     * @param list
     * @param count
     * @return
     */
    public List<List> subListByCount(List list, int count) {
        List<List> listArray = new ArrayList<List>();
        int size = list.size();
        List subList;
        if (size > 0 && count > 0) {
            int n = size / count;
            if (size % count != 0) {
                n++;
            }
            for (int i = 0; i < n; i++) {
                subList = new ArrayList<>();
                if (i == n - 1) {
                    subList.addAll(list.subList(count * i, size));
                } else {
                    subList.addAll(list.subList(count * i, count * (i + 1)));
                }
                listArray.add(subList);
            }
        } else {
            listArray.add(list);
        }

        return listArray;
    }

    @Override
    public ConfigCenter getConfigCenter() {
        return configCenter;
    }

    @Override
    public boolean isPreReqEnable(String biz, boolean defValue) {
        // Returns false when there is no config center; otherwise the config center decides, with
        // defValue as the fallback.
        return configCenter != null && configCenter.isPreReqEnable(biz, defValue);
    }

    /** The H5 container's web view adapter (InitUnicornTask hands it in). */
    public void setWebViewAdapter(IWebViewAdapter webViewAdapter) {
        this.webViewAdapter = webViewAdapter;
    }

    /** A web view this kit prerendered for the url; the kit prerenders none, so the container uses its own. */
    public Object getCacheByUrl(String url) {
        return null;
    }

    /**
     * Each call builds a new IdleCheckerProxy and returns it as an IPerformance.
     */
    public IPerformance withIdleCheck() {
        return new IdleCheckerProxy();
    }
}

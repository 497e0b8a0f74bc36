/*
 * Runs one request described by a PContext through its IPerformanceProvider and reports the
 * outcome to an IExecuteListener, such as ExecuteCenter. preExecute validates the context and may
 * derive its key id; execute then takes one of three paths: scanning the params for configured
 * urls with DataParser, requesting a list of params, or requesting a single params map. Each
 * single request gets a key id and a PerfContext, may be answered from cache, and otherwise has
 * the provider build and send it. Converted responses are saved to cache per result key before
 * success is reported, and each failure case calls notifyFailure.
 */
package com.zenvelix.android.performancev2.execute;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.execute.protocol.IExecute;
import com.zenvelix.android.performancev2.execute.protocol.IExecuteListener;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 执行项
 */
public class ExecuteItem implements IExecute {
    private IExecuteListener listener;
    private PContext context;

    /**
     * Only the context is checked here; every later method reads it without a null check.
     */
    public ExecuteItem(PContext context, IExecuteListener listener) throws Exception {
        if (context == null) {
            throw new Exception("context can not be null");
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * 执行urlMatch类型的请求操作，操作这里只是解析出paramsList，执行由executeParamsList接管
     *
     * @param provider provider
     */
    private void executeMatchUrls(final IPerformanceProvider provider) {
        Option option = this.context.getOption();
        Map<String, List<String>> matchUrls = provider.getMatchUrls();
        List<Map<String, Object>> paramsList = null;
        // Needs a non-empty matchUrls config and params to scan; without them, or when nothing
        // matches, the task ends in a blockParserResultEmpty failure.
        if (matchUrls != null && !matchUrls.isEmpty() && context.getParams() != null) {
            // 解析出url
            paramsList = DataParser.parse(matchUrls, context.getParams(), option);
        }
        // 空数据
        if (paramsList == null || paramsList.isEmpty()) {
            // 没有解析出数据
            notifyFailure(this.context.getKeyId(), "blockParserResultEmpty", "blockParserResultEmpty", null);
            return;
        }
        executeParamsList(paramsList, provider);
    }

    /**
     * 执行params类型的请求操作，同时内部也包含执行解析url出来的多个params请求组合
     *
     * @param paramsList paramsList参数列表
     * @param provider   provider provider
     */
    private void executeParamsList(List<Map<String, Object>> paramsList, final IPerformanceProvider provider) {
        Option option = this.context.getOption();
        // 内部过滤多参数请求
        paramsList = provider.trimParamsList(paramsList);
        if (paramsList == null || paramsList.isEmpty()) {
            notifyFailure(this.context.getKeyId(), "blockParamsListEmpty", "blockParamsListEmpty", null);
            return;
        }

        // A positive requestMaxCount keeps only the first entries: with a cap of 3 and 5 params,
        // only the first 3 are requested; 0 or less means no cap.
        if (option.requestMaxCount > 0 && option.requestMaxCount < paramsList.size()) {
            // 本地过滤
            paramsList = paramsList.subList(0, option.requestMaxCount);
            LogCenter.logForUt("blockRequestMaxCount", this.context);
        }

        // Multi mode sends one request per params map, each with its own key id.
        if (option.isMultiMode()) {
            // 多请求模式
            for (int i = 0; i < paramsList.size(); i++) {
                executeSingle(paramsList.get(i), provider);
            }
        } else {
            // 批量模式
            if (option.requestSlice != 0) {
                // 先按每requestSlice条一组去分组
                List<List> paramGroups = splitList(paramsList, option.requestSlice);
                // 再逐组执行请求
                for (int i = 0; i < paramGroups.size(); i++) {
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("paramsList", paramGroups.get(i));
                    executeSingle(param, provider);
                }
            } else {
                // A requestSlice of 0 sends every entry in one request.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("paramsList", paramsList);
                executeSingle(params, provider);
            }
        }


    }

    /**
     * 执行单个请求操作，内部会进行本地缓存查询并按规则判断是否进行网络请求
     *
     * @param param    param
     * @param provider provider
     */
    private void executeSingle(Map<String, Object> param, IPerformanceProvider provider) {
        // The provider derives the key id from the params; an empty one reports error 1001 and
        // fails with blockKeyIdEmpty.
        final String keyId = provider.getKeyId(param);
        if (TextUtils.isEmpty(keyId)) {
            // can not get keyId
            this.context.reportError(new PError(1001, "can not get key id"));
            notifyFailure(keyId, "blockKeyIdEmpty", "blockKeyIdEmpty", null);
            return;
        }
        // 生成每一个请求的context
        Option option = this.context.getOption();
        PerfContext perfContext = PerfContextManger.createContext(keyId, this.context.getBiz(), this.context.getUniqueId(), option);
        // forceRefresh clears the cached entry for this key and always goes to the network.
        if (option.forceRefresh) {
            // force refresh
            this.context.getCacheManger().cleanCache(perfContext);
            requestData(keyId, param, provider);
            return;
        }

        // 首先查询本地缓存的数据
        HashMap<String, Object> wrapCacheValue = this.context.getCacheManger().getData(perfContext, false);
        // With resourceFirst and a cached value present, the cached wrapper is reported as success
        // and no request is sent; otherwise the request goes out even if a cache entry exists.
        if (option.resourceFirst && wrapCacheValue != null && wrapCacheValue.get("cache") != null) {
            LogCenter.logForUt("blockResourceFirst", this.context);
            notifySuccess(perfContext.getIdentifier(), wrapCacheValue);
        } else {
            requestData(keyId, param, provider);
        }
    }

    private void notifyFailure(final String keyId, final String step, final String reason, HashMap<String, String> userInfo) {
        LogCenter.logForUt(step, null, this.context, userInfo);
        LogCenter.log("requestFailed", this.context.getBiz(), keyId, "failed " + reason);
        // The listener is called before context.notifyRequestFailed, so ExecuteCenter frees the
        // slot first.
        this.listener.onError(ExecuteItem.this, keyId, userInfo);
        this.context.notifyRequestFailed(keyId, userInfo);
    }

    private void notifySuccess(final String keyId, HashMap<String, Object> result) {
        LogCenter.log("requestSuccess", this.context.getBiz(), keyId, "request success");
        this.listener.onSuccess(ExecuteItem.this, keyId, result);
        this.context.notifyRequestSuccess(keyId, result);
    }

    private void saveToCache(PerfContext perfContext, Object value) {
        IPerformanceProvider provider = this.context.getPerformanceProvider();
        // 首先进行cacheCheck判断，有provider给provider判断，则使用provider的判断，否则采用默认行为，默认行为是存储缓存
        if (provider == null || provider.cacheCheck(this.context.getKeyId(), value)) {
            this.context.getCacheManger().saveData(perfContext, value, context.getUserInfo());
        } else {
            LogCenter.log("blockCacheCheck", this.context.getBiz(), this.context.getKeyId(), "");
            LogCenter.logForUt("blockCacheCheck", this.context);
        }
    }

    /**
     * 请求前准备
     *
     * @param params   params
     * @param provider provider
     */
    private void requestData(final String keyId, final Map<String, Object> params, final IPerformanceProvider provider) {
        // 调用provider获取请求参数
        Object realParams = provider.getRequestParams(params);
        // A null from getRequestParams stops here with blockRequestParamsEmpty.
        if (realParams == null) {
            notifyFailure(keyId, "blockRequestParamsEmpty", "blockRequestParamsEmpty", null);
            return;
        }

        final PerfContext perfContext = PerfContextManger.createContext(keyId, context.getBiz(), context.getUniqueId(), context.getOption());
        // Collects timing and outcome fields that travel with the success result or the failure.
        final HashMap<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("uniqueId", context.getUniqueId());
        userInfo.put("startRequest", String.valueOf(System.currentTimeMillis()));
        LogCenter.logForUt("requestStart", "sendStart", context);
        // 执行接口请求
        provider.sendRequest(realParams, new RequestListener() {
            @Override
            public void onSuccess(Object response, String requestId) {
                userInfo.put("isSuccess", "true");
                userInfo.put("endRequest", String.valueOf(System.currentTimeMillis()));
                LogCenter.logForUt("requestSuccess", "requestStart", context);
                try {
                    // The provider splits the response into entries keyed by cache key; each entry
                    // is saved under its own PerfContext, so one response can fill several cache
                    // keys.
                    Map<String, Object> resultMap = provider.convert(params, response);
                    if (resultMap == null || resultMap.isEmpty()) {
                        notifyFailure(keyId, "blockConvertEmpty", "blockConvertEmpty", userInfo);
                        return;
                    }
                    LogCenter.logForUt("cacheSetStart", "requestSuccess", context);
                    // 存储缓存
                    Set<String> keys = resultMap.keySet();
                    for (String key : keys) {
                        PerfContext tempPerfContext = PerfContextManger.createContext(key, context.getBiz(), context.getUniqueId(), context.getOption());
                        saveToCache(tempPerfContext, resultMap.get(key));
                    }
                } catch (Exception e) {
                    // A failure while converting or saving is printed and ignored, and success is
                    // still reported with the raw response.
                    e.printStackTrace();
                }

                LogCenter.logForUt("cacheSetSuccess", "cacheSetStart", context);

                Map cacheUserInfo = context.getUserInfo();
                // The timing fields are merged into the context's user info, and the reported
                // result wraps the raw response, not the converted map.
                cacheUserInfo.putAll(userInfo);
                notifySuccess(perfContext.getIdentifier(), CacheManager.wrapResult(response, cacheUserInfo));
            }

            @Override
            public void onFailure(Object error) {
                // Error code 1002 marks a failed send.
                context.reportError(new PError(1002, "request error"));
                userInfo.put("isSuccess", "false");
                userInfo.put("endRequest", String.valueOf(System.currentTimeMillis()));
                // 附带具体的错误信息
                try {
                    // Only a JSONObject error has its fields copied into userInfo as strings; any
                    // other error value appears only in the logged reason.
                    if (error instanceof JSONObject) {
                        Set<String> errorKeys = ((JSONObject) error).keySet();
                        for (String key : errorKeys) {
                            userInfo.put(key, ((JSONObject) error).getString(key));
                        }
                    }
                } catch (Exception e) {
                }
                notifyFailure(perfContext.getIdentifier(), "requestFailed", String.valueOf(error), userInfo);
            }
        });

    }

    /**
     * Splits into consecutive groups of at most slice items, rounding the group count up: 10 items
     * with slice 4 give groups of 4, 4 and 2. An empty list or a slice of 0 or less gives one
     * group holding the list itself.
     */
    private List<List> splitList(List list, int slice) {
        List<List> groupList = new ArrayList<List>();
        int size = list.size();
        if (size > 0 && slice > 0) {
            int n = size / slice;
            if (size % slice != 0) {
                n += 1;
            }
            for (int i = 0; i < n; i++) {
                List value = new ArrayList();
                if (i == (n - 1)) {
                    value.addAll(list.subList(i * slice, size));
                } else {
                    value.addAll(list.subList(i * slice, (i + 1) * slice));
                }
                groupList.add(value);
            }

        } else {
            groupList.add(list);
        }

        return groupList;
    }

    @Override
    public void destroy() {
        context.destroy();
    }

    @Override
    public void execute() {
        // 执行正式的操作
        if (this.context.getPerformanceProvider() != null) {
            IPerformanceProvider performanceProvider = this.context.getPerformanceProvider();
            // Order matters: url matching wins over a params list, and a params list wins over the
            // single params map.
            if (this.context.isNeedMatchUrls()) {
                // urlMatch
                executeMatchUrls(performanceProvider);
            } else if (this.context.getParamsList() != null) {
                // params
                executeParamsList(this.context.getParamsList(), performanceProvider);
            } else {
                executeSingle(this.context.getParams(), performanceProvider);
            }
        } else {
            // provider is null
            notifyFailure(this.context.getKeyId(), "blockProviderEmpty", "blockProviderEmpty", null);
        }
    }

    @Override
    public PContext getContext() {
        return this.context;
    }

    @Override
    public String getTag() {
        // Tasks are grouped by biz for ExecuteCenter's per-tag limit; tasks with no biz share the
        // "default" tag.
        if (!TextUtils.isEmpty(this.context.getBiz())) {
            return this.context.getBiz();
        }
        return "default";
    }

    @Override
    public String getTaskId() {
        // 针对同样的参数在system维度限制，防止串行触发相同的请求
        if (TextUtils.isEmpty(this.context.getKeyId())) {
            return this.context.getUniqueId();
        }
        return this.context.getKeyId();
    }

    @Override
    public boolean isExecuteAsync() {
        return this.context.isExecuteAsync();
    }

    @Override
    public boolean preExecute() {
        // The context is initialized even when the task is then rejected.
        this.context.init();
        // A task with neither params nor a params list is blocked.
        if (this.context.getParamsList() == null && this.context.getParams() == null) {
            LogCenter.logForUt("blockParamsEmpty", this.context);
            // 所有参数为空，拦截请求
            return false;
        }
        // A disabled switch reports error 1000 and blocks the request.
        if (!this.context.isEnable()) {
            LogCenter.logForUt("blockSwitchDisabledSend", this.context);
            // switch disabled
            this.context.reportError(new PError(1000, "switch not enable"));
            LogCenter.log("requestFail", this.context.getBiz(), null, "switch not enable");
            return false;
        }

        // 根据id规则生成keyId
        if (!this.context.isNeedMatchUrls() && this.context.getParamsList() == null && TextUtils.isEmpty(this.context.getKeyId()) && this.context.getPerformanceProvider() != null) {
            String keyId = this.context.getPerformanceProvider().getKeyId(this.context.getParams());
            this.context.setKeyId(keyId);
        }

        return true;
    }
}

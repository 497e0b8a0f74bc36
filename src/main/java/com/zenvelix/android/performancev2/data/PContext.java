/*
 * Holds the per-request state of one performance run: the business key, scene, params and target
 * URL copied from an IRequest, the JSON config fetched from the execute environment's config
 * center, timings, user info and collected errors. After construction, init() must be called to
 * compute the enable switch, resolve a provider and settle the Option. initJs() can then start a
 * JS context from the config's provider script, and calls from that script are routed to
 * JSMethodManager. Cache, request center and env adapter are all reached through the shared
 * ExecuteEnv, and toMap() flattens the state into a plain map.
 */
package com.zenvelix.android.performancev2.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.config.Switch;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.execute.ExecuteEnv;
import com.zenvelix.android.performancev2.execute.RequestCenter;
import com.zenvelix.android.performancev2.js.JSMethodManager;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSCallBack;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IJSFunction;
import com.zenvelix.android.performancev2.protocol.IJSMethod;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.web.WebProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PContext implements Serializable {

    /**
     * OPTION, PROVIDER and MATCH_URLS are top-level config keys, while JAVA_SCRIPT and JAVA_CLASS
     * are read inside the provider block.
     */
    public static final String ENABLE = "enable";
    public static final String OPTION = "option";
    public static final String PROVIDER = "provider";
    public static final String JAVA_SCRIPT = "javaScript";
    public static final String JAVA_CLASS = "javaClass";
    public static final String MATCH_URLS = "matchUrls";

    public static final String NATIVE_VER = "nativeVer";
    public static final String PLATFORM = "platform";

    /**
     * BIZ and SCENE also serve as keys in the map built by toMap.
     */
    public static final String TRIGGER = "trigger";
    public static final String BIZ = "biz";
    public static final String SCENE = "scene";


    private static final String TAG = "PContext";

    /**
     * Only the request constructor sets this; while it is null, provider lookup skips its request
     * sources and the notify methods do nothing.
     */
    private IRequest mRequest;
    Option mOption;
    private Map<String, Object> mUserInfo;
    /**
     * Maps an action name to a time and is written by addTimeLog; logging the same name again
     * overwrites the earlier time.
     */
    private Map<String, Long> mTimingData;
    /**
     * Computed from mConfig in init(); isEnable() can override it through the option's default
     * switch.
     */
    boolean mIsEnable;
    private IPerformanceProvider mPerformanceProvider;
    Context mAndroidContext;
    String mKeyId;
    /**
     * Business config for biz and scene; it is never null after construction.
     */
    JSONObject mConfig;
    /**
     * Created by initJs only when the config carries a provider script, and closed by destroy.
     */
    IJSContext mJsContext;
    private String mScene;
    //业务上下文
    String mBiz;
    //目标Url
    private String mTargetUrl;
    //请求参数
    private Map<String, Object> mParams;
    //异常收集
    List<PError> mErrors = new ArrayList<>();
    //埋点透传字段
    private Map<String, String> mTrackArgs;
    //类型
    private String mType;
    //页面参数
    private List<Map<String, Object>> mParamsList;
    //唯一ID
    private String mUniqueId;

    /**
     * Supplies the config center, cache manager, request center and env adapter; the constructor
     * reads it at once when biz is non-empty, so it must be non-null then.
     */
    ExecuteEnv mExecuteEnv;

    /**
     * Added to the toMap output only when it is non-null.
     */
    private List<String> mParserUrls;

    /**
     * The private constructor looks up config using the request's biz and scene, and only then are
     * the remaining request fields copied. mRequest is still null during that lookup, and the
     * request's Option is left unchanged until init() merges config into it.
     */
    public PContext(Context context, IRequest request, ExecuteEnv executeEnv) {
        this(context, request.getBiz(), request.getParams(), request.getScene(), executeEnv);
        this.mRequest = request;
        this.mOption = request.getOption();
        this.mKeyId = request.getKeyId();
        this.mParamsList = request.getParamsList();
        this.mTargetUrl = request.getTargetUrl();
        this.mTrackArgs = request.getTrackArgs();
        this.mParserUrls = request.getParserUrls();
    }

    public static PContext create(String biz, Map<String, Object> params) {
        return PerformanceKit.getInstance().getPContext(biz, params);
    }

    public static PContext create(IRequest request) {
        return PerformanceKit.getInstance().getPContext(request);
    }


    /**
     * Scene-less variant: config is looked up with a null scene and there is no request, so the
     * provider and option can only come from config.
     */
    public PContext(Context context, String biz, Map<String, Object> params, ExecuteEnv executeEnv) {
        this(context, biz, params, null, executeEnv);
    }

    /**
     * Leaves mConfig non-null, an empty JSONObject when biz is empty or no config is found, so
     * readers such as getMatchUrls need no null check. The scene is stored before the lookup, so
     * a request's scene config is merged in.
     */
    private PContext(Context context, String biz, Map<String, Object> params, String scene, ExecuteEnv executeEnv) {
        this.mAndroidContext = context;
        this.mBiz = biz;
        this.mScene = scene;
        this.mExecuteEnv = executeEnv;
        this.mParams = params;

        this.mUserInfo = new HashMap<>();
        this.mTimingData = new HashMap();
        // An empty biz skips the config center entirely and leaves an empty config, so config
        // supplies no switch, provider block or option overrides.
        if (!TextUtils.isEmpty(mBiz)) {
            this.mConfig = mExecuteEnv.mConfigCenter.getConfig(mBiz, getScene());
        }
        if (this.mConfig == null) {
            this.mConfig = new JSONObject();
        }

        // If UUID generation throws, the id falls back to the current time in milliseconds.
        try {
            mUniqueId = UUID.randomUUID().toString();
        } catch (Exception e) {
            if (mUniqueId == null) {
                mUniqueId = String.valueOf(System.currentTimeMillis());
            }
        }

    }

    /**
     * Order matters: initProvider runs before initOption because a context without a request
     * Option takes its Option from the provider.
     */
    public void init() {
        this.mIsEnable = Switch.isEnable(mConfig);
        initProvider();
        initOption();
    }

    /**
     * There are three cases. A request-supplied Option gets the config's option block merged over
     * it; otherwise the provider's Option is used; failing that, the default. Config overrides are
     * applied only in the first case.
     */
    private void initOption() {
        if (mOption != null) {
            JSONObject optionConfig = getOptionConfig();
            if (optionConfig != null && !optionConfig.isEmpty()) {
                mOption.updateFromMap(optionConfig);
            }
        } else {
            if (mPerformanceProvider != null) {
                mOption = mPerformanceProvider.getOption();
            }
            if (mOption == null) {
                mOption = Option.defaultOption();
            }
        }
    }

    /**
     * A resolved provider is always wrapped in a WebProvider bound to this context; when none is
     * found, mPerformanceProvider stays null and isNeedMatchUrls returns false.
     */
    private void initProvider() {
        PerformanceProvider performanceProvider = getPerformanceProvider(mConfig);
        if (performanceProvider != null) {
            mPerformanceProvider = new WebProvider(this, performanceProvider);
        }
    }

    /**
     * Tries three sources in order and returns the first that yields an instance, calling its
     * onInit with this context: the request's provider object, then the request's provider class
     * name, then provider.javaClass in the config. A reflection failure on the request class name
     * is printed and falls through to the config, and a failure there returns null. Reflective
     * loading through newInstance needs an accessible no-arg constructor.
     */
    @Nullable
    private PerformanceProvider getPerformanceProvider(JSONObject config) {
        if (mRequest != null && mRequest.getProvider() != null) {
            PerformanceProvider performanceProvider = mRequest.getProvider();
            performanceProvider.onInit(this);
            return performanceProvider;
        }
        if (mRequest != null && !TextUtils.isEmpty(mRequest.getProviderClassName())) {
            try {
                PerformanceProvider performanceProvider = (PerformanceProvider) Class.forName(mRequest.getProviderClassName()).newInstance();
                performanceProvider.onInit(this);
                return performanceProvider;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config != null) {
            try {
                JSONObject providerConfig = config.getJSONObject(PROVIDER);
                if (providerConfig != null) {
                    String className = providerConfig.getString(JAVA_CLASS);
                    if (!TextUtils.isEmpty(className)) {
                        PerformanceProvider performanceProvider = (PerformanceProvider) Class.forName(className).newInstance();
                        performanceProvider.onInit(this);
                        return performanceProvider;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public String getBiz() {
        return mBiz;
    }

    public String getScene() {
        return mScene;
    }

    /**
     * Records a non-empty scene in user info under cacheScene; mConfig is not reloaded, so it
     * keeps the config fetched with the scene known at construction.
     */
    public void setScene(String scene) {
        this.mScene = scene;
        if (!TextUtils.isEmpty(mScene)) {
            mUserInfo.put("cacheScene", mScene);
        }
    }

    public Option getOption() {
        return mOption;
    }

    public void setOption(Option option) {
        this.mOption = option;
    }


    public List<PError> getError() {
        return mErrors;
    }

    public Map<String, Object> getUserInfo() {
        return mUserInfo;
    }


    public void addTimeLog(String actionName, long time) {
        if (mTimingData != null) {
            mTimingData.put(actionName, time);
        }
    }

    /**
     * Returns 0 for an empty name or one never logged, so a result of 0 cannot distinguish a
     * missing entry from a logged 0. For example, after addTimeLog("render", 120),
     * getTimeByTag("render") is 120 and getTimeByTag("load") is 0.
     */
    public long getTimeByTag(String actionName) {
        if (mTimingData == null || TextUtils.isEmpty(actionName) || !mTimingData.containsKey(actionName)) {
            return 0;
        }
        return mTimingData.get(actionName);
    }

    /**
     * Only the JS context is released; when initJs created none, destroy does nothing.
     */
    public void destroy() {
        if (mJsContext != null) {
            mJsContext.close();
        }
    }

    /**
     * Async is the default: the result is true when no Option exists, otherwise the option's
     * enableAsync.
     */
    public boolean isExecuteAsync() {
        return mOption == null || mOption.enableAsync;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public void setKeyId(String keyId) {
        this.mKeyId = keyId;
    }

    public CacheManager getCacheManger() {
        return mExecuteEnv.mCacheManager;
    }

    public RequestCenter getRequestCenter() {
        return mExecuteEnv.mRequestCenter;
    }

    public IEnvAdapter getEnvAdapter() {
        return mExecuteEnv.mEnvAdapter;
    }

    /**
     * Defaults to true when no Option exists.
     */
    public boolean isEnableActionLog() {
        if (mOption != null) {
            return mOption.enableActionLog;
        }
        return true;
    }

    /**
     * Returns null when the config has no option key.
     */
    public JSONObject getOptionConfig() {
        if (mConfig != null && mConfig.containsKey(OPTION)) {
            return mConfig.getJSONObject(OPTION);
        }
        return null;
    }

    /**
     * The option's defaultSwitchValue forces true regardless of config; otherwise this returns the
     * switch computed in init(), which is still false if init() has not run.
     */
    public boolean isEnable() {
        if (mOption != null && mOption.defaultSwitchValue) {
            return true;
        }
        return mIsEnable;
    }

    public void reportError(PError pError) {
        if (pError != null) {
            Log.e(TAG, "error " + pError.errorCode + " message " + pError.errorMessage);
        }
        mErrors.add(pError);
    }

    /**
     * Does nothing without an env adapter or without a non-empty provider.javaScript value, whose
     * toString() is taken as the script. The script is evaluated before the bridge is registered,
     * and the bridge routes each JS call by method name to JSMethodManager.
     */
    public void initJs() {
        if (mConfig == null || mExecuteEnv.mEnvAdapter == null) {
            return;
        }
        JSONObject providerConfig = mConfig.getJSONObject(PROVIDER);
        if (providerConfig != null && providerConfig.containsKey(JAVA_SCRIPT)) {
            String js = providerConfig.get(JAVA_SCRIPT).toString();
            if (!TextUtils.isEmpty(js)) {
                mJsContext = mExecuteEnv.mEnvAdapter.createJsContext(mAndroidContext);
                // A creation failure is recorded as error 2002 and leaves mJsContext null, so
                // later destroy calls do nothing.
                if (mJsContext == null) {
                    reportError(new PError(2002, "error create JsContext"));
                    return;
                }
                mJsContext.evaluate(js);
                mJsContext.registerMainBridge(new IJSCallBack() {
                    @Override
                    public Object onJsCallBack(String method, Object args, IJSFunction success, IJSFunction failure) {
                        Log.i(TAG, "onJsCallBack " + args);
                        IJSMethod jsMethod = JSMethodManager.getInstance().getMethod(method);
                        if (jsMethod != null) {
                            try {
                                return jsMethod.execute(args, success, failure);
                            } catch (Exception e) {
                                Log.e(TAG, "execute (" + method + ") method error", e);
                                reportError(new PError(2000, "execute (" + method + ") method error"));
                            }
                        } else {
                            Log.e(TAG, "can not find (" + method + ") method");
                            reportError(new PError(2001, "can not find (" + method + ") method"));
                        }
                        return null;
                    }
                });
            }
        }
    }

    public Map<String, List<String>> getMatchUrls() {
        Map<String, List<String>> matchUrlsMap = null;
        if (mConfig.containsKey(MATCH_URLS) && mConfig.get(MATCH_URLS) instanceof JSONArray) {
            JSONArray matchUrls = mConfig.getJSONArray(MATCH_URLS);
            matchUrlsMap = new HashMap<>();
            for (Object urlObj : matchUrls) {
                try {
                    if (urlObj instanceof JSONObject) {
                        String url = ((JSONObject) urlObj).getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            if (uri == null) {
                                continue;
                            }
                            ArrayList<String> queryNames = new ArrayList<String>(uri.getQueryParameterNames());
                            if (TextUtils.equals(uri.getScheme(), "page")) {
                                matchUrlsMap.put(uri.getHost(), queryNames);
                            } else {
                                matchUrlsMap.put(uri.getPath(), queryNames);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return matchUrlsMap;
    }

    /**
     * Asks the wrapped provider, not the config, for match URLs; returns false when no provider
     * was resolved or it returns none.
     */
    public boolean isNeedMatchUrls() {
        if (mPerformanceProvider != null) {
            Map<String, List<String>> matchUrlsMap = mPerformanceProvider.getMatchUrls();
            return (matchUrlsMap != null && !matchUrlsMap.isEmpty());
        }
        return false;
    }

    /**
     * Both notify methods forward to the request's result listener and do nothing for contexts
     * built without a request or a listener.
     */
    public void notifyRequestFailed(String key, Object failureObj) {
        if (mRequest != null && mRequest.getRequestResultListener() != null) {
            mRequest.getRequestResultListener().onFailure(key, failureObj);
        }
    }

    public void notifyRequestSuccess(String key, HashMap<String, Object> responseMap) {
        if (mRequest != null && mRequest.getRequestResultListener() != null) {
            mRequest.getRequestResultListener().onSuccess(key, responseMap);
        }
    }

    public IJSContext getJsContext() {
        return mJsContext;
    }

    public IPerformanceProvider getPerformanceProvider() {
        return mPerformanceProvider;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public List<Map<String, Object>> getParamsList() {
        return mParamsList;
    }

    public Map<String, String> getTrackArgs() {
        return mTrackArgs;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        this.mUserInfo = userInfo;
    }

    /**
     * A JSONObject params value and the config are stored as JSON strings, Option as its own map,
     * and the rest as references. Option and parserUrls are added only when non-null, while other
     * keys may hold null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put(BIZ, this.mBiz);
        objectMap.put(SCENE, this.mScene);
        objectMap.put("target", this.mTargetUrl);
        if (this.mParams instanceof JSONObject) {
            objectMap.put("params", JSON.toJSONString(this.mParams));
        } else {
            objectMap.put("params", this.mParams);
        }
        if (this.mOption != null) {
            objectMap.put("option", this.mOption.toMap());
        }
        if (this.mConfig != null) {
            objectMap.put("config", JSON.toJSONString(this.mConfig));
        }
        objectMap.put("userInfo", this.mUserInfo);
        objectMap.put("actionTimes", this.mTimingData);

        objectMap.put("pageParamsList", this.mParamsList);
        objectMap.put("uniqueId", this.mUniqueId);
        objectMap.put("trackArgs", this.mTrackArgs);

        if (this.mParserUrls != null) {
            objectMap.put("parserUrls", mParserUrls);
        }
        return objectMap;
    }

    public List<String> getParserUrls() {
        return mParserUrls;
    }
}

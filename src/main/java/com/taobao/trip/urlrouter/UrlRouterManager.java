/*
 * Routes every Nav navigation in the app: as a prior hooker it rewrites each outgoing Intent
 * before launch, and as a resolver it picks the in-app activity for webview hosts. isNewNavOpen
 * chooses between two paths: a RouterChain of filters, or the inline legacy path in hook that
 * turns page and http URIs into zenvelix ones, sends tab hosts to home_main, adds spm and fpt
 * tracking extras, maps webview inner URLs to Flutter, Wml, WangXin, MiniApp, Weex or WebView
 * targets, and runs the registered preprocessors. When login is needed, the intent is parked in
 * pendingIntents and loginReceiver replays it after a successful login. The preprocessor list, the
 * hook and the newRouter flag are static and shared by all instances.
 */
package com.taobao.trip.urlrouter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.triver.Triver;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.LoginAction;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.common.util.PageType;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.ad.TripAdRouterPreprocessor;
import com.taobao.trip.urlrouter.processors.AddDebugPageUrl;
import com.taobao.trip.urlrouter.processors.DynamicRouterHook;
import com.taobao.trip.urlrouter.processors.ExecuteTripRouterProcessor;
import com.taobao.trip.urlrouter.processors.FirstCheck;
import com.taobao.trip.urlrouter.processors.NeedLogin;
import com.taobao.trip.urlrouter.processors.PopBeforeOpen;
import com.taobao.trip.urlrouter.processors.ProtocalConvert;
import com.taobao.trip.urlrouter.processors.RedirectHome;
import com.taobao.trip.urlrouter.processors.RemovePoplayer;
import com.taobao.trip.urlrouter.processors.ReverseUnify;
import com.taobao.trip.urlrouter.processors.SpmTrack;
import com.taobao.trip.urlrouter.processors.UrlUnify;
import com.taobao.trip.urlrouter.processors.h5redirect.FlutterIntercept;
import com.taobao.trip.urlrouter.processors.h5redirect.MiniAppIntercept;
import com.taobao.trip.urlrouter.processors.h5redirect.ShopIntercept;
import com.taobao.trip.urlrouter.processors.h5redirect.WangXinIntercept;
import com.taobao.trip.urlrouter.processors.h5redirect.WebViewIntercept;
import com.taobao.trip.urlrouter.processors.h5redirect.WeexIntercept;
import com.taobao.weex.WXSDKEngine;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.switcher.InitSwitchManager;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.intf.Mtop;

/**
 * Serves as Nav.NavHooker through hook and as Nav.NavResolver through the resolveActivity methods;
 * execute sets it as the resolver only on the new-router path.
 */
public class UrlRouterManager extends AppLaunchedCallback implements Nav.NavHooker, Nav.NavResolver {
    public static final String TAG = UrlRouterManager.class.getSimpleName();
    /**
     * A CopyOnWriteArrayList lets register and unregister run while runPreprocessors is iterating,
     * because each loop walks a snapshot instead of throwing ConcurrentModificationException.
     */
    static final List<TripNavPreprocessor> mPreprocessor = new CopyOnWriteArrayList();
    /**
     * Starts as "true"; isNewNavOpen reads Orange config and SharedPreferences only while this is
     * null, and caches the result here for the rest of the process.
     */
    static String newRouter = "true";
    static final String SPM = "spm";
    /**
     * Defaults to false, and in that state the legacy branch of execute initializes ShopRouter.
     */
    public static boolean IsNew;
    /**
     * Called by the legacy hook before any other rewrite, and hook re-reads the intent data after
     * it; null means no hook.
     */
    private static UrlRouterHook urlRouterHook = null;
    private Application application;
    /**
     * Maps the key from savePendingIntent to the intent waiting for login; loginReceiver removes
     * the entry after a replay or after any action other than success.
     */
    private Map<Integer, Intent> pendingIntents = new HashMap();
    /**
     * Registered only on the legacy path of execute, so the replay of parked intents depends on
     * that path having run.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginAction action;
            if (intent != null && (action = LoginAction.valueOf(intent.getAction())) != null) {
                int requestCode = LoginUtils.requestCode;
                if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                    // A success broadcast without a real login leaves the parked intent in place,
                    // so a later success can still replay it.
                    if (!UniApi.getLoginService().hasLogin()) {
                        return;
                    }
                    Intent pendingIntent = (Intent) UrlRouterManager.this.pendingIntents.get(Integer.valueOf(requestCode));
                    if (pendingIntent != null) {
                        // skipPriorHooker keeps this class from hooking the replay, which would
                        // otherwise run the login check and the rewrites a second time.
                        Nav.from(context).skipPriorHooker().withExtras(pendingIntent.getExtras()).toUri(pendingIntent.getData());
                        UrlRouterManager.this.pendingIntents.remove(Integer.valueOf(requestCode));
                        return;
                    }
                    return;
                }
                // Any other recognized action, such as NOTIFY_LOGIN_CANCEL, drops the parked
                // intent without navigating.
                UrlRouterManager.this.pendingIntents.remove(Integer.valueOf(requestCode));
            }
        }
    };

    /**
     * Runs from runPreprocessors on each legacy navigation that was not diverted to login or home,
     * after all rewrites and just before Nav goes on; it may change the intent.
     */
    public interface TripNavPreprocessor {
        void beforeNavTo(Context context, Intent intent);
    }

    /**
     * Returns the live shared list, not a copy, so changes made through it affect routing
     * directly.
     */
    public static List<TripNavPreprocessor> getTripNavPreprocessorList() {
        return mPreprocessor;
    }

    /**
     * The list accepts duplicates, so registering the same instance twice runs it twice per
     * navigation.
     */
    public static void registerPreprocessor(TripNavPreprocessor preprocessor) {
        mPreprocessor.add(preprocessor);
    }

    public static void unregisterPreprocessor(TripNavPreprocessor preprocessor) {
        mPreprocessor.remove(preprocessor);
    }

    public static UrlRouterHook getUrlRouterHook() {
        return urlRouterHook;
    }

    public static void setUrlRouterHook(UrlRouterHook hook) {
        urlRouterHook = hook;
    }

    /**
     * The order of work depends on the "ut" switch. When it is on, this only fetches
     * ZenvelixNavigator and registers nothing. On the new-router path it stores the application
     * and registers as prior hooker and resolver. On the legacy path it also registers the login
     * receiver, ShopRouter and the ad preprocessor, but not the resolver. application must be
     * assigned before registerLoginReceiver, which uses it.
     */
    @Override
    public void execute(Context context) {
        UniApi.getLogger().d(TAG, "init()");
        if (!GetIt.get(InitSwitchManager.class).isSwitchOn("ut")) {
            if (isNewNavOpen(context)) {
                if (context instanceof Application) {
                    this.application = (Application) context;
                } else {
                    this.application = StaticContext.getApplication();
                }
                Nav.registerPriorHooker(this, 3);
                Nav.setNavResolver(this);
                return;
            }
            if (context instanceof Application) {
                this.application = (Application) context;
            } else {
                this.application = StaticContext.getApplication();
            }
            registerLoginReceiver();
            Nav.registerPriorHooker(this, 3);
            if (!IsNew) {
                ShopRouter.initShopRouter(this.application);
            }
            TripAdRouterPreprocessor.registerPreprocessor();
            return;
        }
        GetIt.get(ZenvelixNavigator.class);
    }

    /**
     * A failure here is only logged, and loginReceiver then never fires, so parked intents are not
     * replayed.
     */
    private void registerLoginReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
            intentFilter.addAction(LoginAction.NOTIFY_LOGIN_CANCEL.name());
            this.application.registerReceiver(this.loginReceiver, intentFilter);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    public boolean isNeedLogin(Intent intent) {
        boolean metaNeedLogin;
        boolean extraNeedLogin;
        Bundle bundle;
        try {
            if (UniApi.getLoginService().hasLogin()) {
                return false;
            }
            // Without GET_META_DATA metaData would be null.
            ActivityInfo resolveOwnActivity = UrlRouterUtils.resolveOwnActivity(this.application, intent, PackageManager.GET_META_DATA);
            if (resolveOwnActivity == null || (bundle = resolveOwnActivity.metaData) == null) {
                metaNeedLogin = false;
            } else {
                metaNeedLogin = false;
                String string = bundle.getString("params");
                if (!TextUtils.isEmpty(string)) {
                    try {
                        // If decoding throws, the raw meta-data string is still passed to the JSON
                        // parser.
                        string = URLDecoder.decode(string);
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, string, e);
                    }
                    JSONObject parseObject = JSON.parseObject(string);
                    // toString lets both a JSON boolean true and the strings "true" or "1" count.
                    if (parseObject != null && parseObject.containsKey("needLogin") && Utils.multiEquals(parseObject.get("needLogin").toString(), "true", "1")) {
                        metaNeedLogin = true;
                    }
                }
            }
            // Extras are checked only when meta-data did not already require login.
            if (!metaNeedLogin && intent.getExtras() != null) {
                Object obj = intent.getExtras().get("needLogin");
                if (obj != null && Utils.multiEquals(obj.toString(), "true", "1")) {
                    extraNeedLogin = true;
                } else {
                    extraNeedLogin = false;
                }
                if (!extraNeedLogin && intent.hasExtra("url")) {
                    try {
                        // A "url" extra that fails to parse is logged and counts as no login
                        // needed.
                        String queryParameter = Uri.parse(intent.getStringExtra("url")).getQueryParameter("needLogin");
                        if (queryParameter != null && Utils.multiEquals(queryParameter, "true", "1")) {
                            extraNeedLogin = true;
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().logError(TAG, e);
                    }
                }
            } else {
                extraNeedLogin = false;
            }
            if (metaNeedLogin || extraNeedLogin) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "hook_catch_login", e);
            return false;
        }
    }

    // Keeps the intent until login finishes; the key is passed on as the login request code.
    private int savePendingIntent(Intent intent) {
        // Math.random() lies in [0, 1), so the key is a non-negative int.
        int random = (int) (Math.random() * 2.147483647E9d);
        this.pendingIntents.put(Integer.valueOf(random), intent);
        return random;
    }

    /**
     * For zenvelix webview and weex hosts, the inner "url" is resolved instead, but only when it is
     * a unify URL that is neither Weex nor webview. A missing "url" extra ends in the catch and
     * returns false.
     */
    public boolean isSkipUserTrack(Intent intent) {
        try {
            // Works on a copy so the data and package set for the lookup do not change the
            // caller's intent.
            Intent intent2 = new Intent(intent);
            Uri data = intent.getData();
            if (data != null && "zenvelix".equals(data.getScheme()) && Utils.multiEquals(data.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
                Uri parse = Uri.parse(intent.getStringExtra("url"));
                boolean k = UrlFlagUtils.isWeexUrl(parse);
                boolean j = UrlFlagUtils.isWebviewUrl(parse);
                if (!UrlFlagUtils.isUnifyUrl(parse) || k || j) {
                    return false;
                }
                intent2.setData(parse);
                // Limits the lookup to this app's own package.
                intent2.setPackage(StaticContext.getApplication().getPackageName());
            }
            ActivityInfo resolveOwnActivity = UrlRouterUtils.resolveOwnActivity(this.application, intent2, PackageManager.GET_META_DATA);
            if (resolveOwnActivity != null) {
                Bundle bundle = resolveOwnActivity.metaData;
                if (bundle != null) {
                    String string = bundle.getString("params");
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            string = URLDecoder.decode(string);
                        } catch (Exception e) {
                            UniApi.getLogger().e(TAG, string, e);
                        }
                        JSONObject parseObject = JSON.parseObject(string);
                        // When true, hook appends _fli_track_skip=true to the target URI; a later
                        // navigation from that page then reuses the page's stored ut-map instead
                        // of tracking the page itself.
                        if (parseObject != null && parseObject.containsKey("_fli_track_skip") && Utils.multiEquals(parseObject.get("_fli_track_skip").toString(), "true", "1")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            UniApi.getLogger().logError(TAG, e);
            return false;
        }
    }

    /**
     * Runs the preprocessors in list order. An exception in one is logged and the next still runs.
     * Timing is logged only when wall time is over 5 ms, together with thread CPU time in
     * nanoseconds; a 12 ms call is logged and a 4 ms call is not.
     */
    private static void runPreprocessors(Context context, Intent intent) {
        List<TripNavPreprocessor> list = mPreprocessor;
        if (!list.isEmpty()) {
            for (TripNavPreprocessor tripNavPreprocessor : list) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    long threadCpuTimeNanos = Debug.threadCpuTimeNanos();
                    tripNavPreprocessor.beforeNavTo(context, intent);
                    long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                    if (currentTimeMillis2 > 5) {
                        long threadCpuTimeNanos2 = Debug.threadCpuTimeNanos() - threadCpuTimeNanos;
                        UniApi.getLogger().d(TAG, String.format("beforeNavPreprocessor: %s, realTime: %d, cpuTime: %d", tripNavPreprocessor.getClass().getSimpleName(), Long.valueOf(currentTimeMillis2), Long.valueOf(threadCpuTimeNanos2)));
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().logError(TAG, e);
                }
            }
        }
    }

    /**
     * Reads config url_router/h5_transparenttitlebar_url as JSON with a "urlList" array. The first
     * entry that is a substring of the URI wins: it adds _fli_navbar_transparent=true to the "url"
     * extra unless that parameter is already present. The search stops at the first match either
     * way.
     */
    private void applyTransparentTitleBar(Uri uri, Intent intent) {
        try {
            String configValue = UniApi.getConfigService().getString("url_router", "h5_transparenttitlebar_url", "");
            if (!TextUtils.isEmpty(configValue)) {
                JSONObject parseObject = JSON.parseObject(configValue);
                if (parseObject != null) {
                    JSONArray jSONArray = parseObject.getJSONArray("urlList");
                    if (jSONArray != null && jSONArray.size() > 0) {
                        for (int i = 0; i < jSONArray.size(); i++) {
                            String string = jSONArray.getString(i);
                            if (uri.toString().contains(string)) {
                                if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                                    intent.putExtra("url", uri.buildUpon().appendQueryParameter("_fli_navbar_transparent", "true").toString());
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logWarn(TAG, e);
        }
    }

    /**
     * Runs only with page_url_switch_v2 on. For zenvelix URIs, extras that are missing from the
     * query, are not internal keys and print shorter than 30 chars are packed as JSON into
     * "params". The result is stored as "page_url" only when under 512 chars.
     */
    private void addPageUrl(Uri uri, Intent intent) {
        String pageUrl;
        try {
            if (UniApi.getConfigService().getBoolean("url_router", "page_url_switch_v2", false)) {
                if ("zenvelix".equals(uri.getScheme())) {
                    Set<String> queryParameterNames = uri.getQueryParameterNames();
                    Uri.Builder buildUpon = uri.buildUpon();
                    List asList = Arrays.asList("ut-map", "ActivityName", "startActivityForResult", "_fli_nav_time");
                    JSONObject jSONObject = new JSONObject();
                    Bundle extras = intent.getExtras();
                    // With no extras, keySet throws, the catch logs it, and no page_url is stored.
                    for (String key : extras.keySet()) {
                        if (!queryParameterNames.contains(key) && !asList.contains(key)) {
                            Object obj = extras.get(key);
                            if (obj != null && obj.toString().length() < 30) {
                                // Example: extras {id: "42", ActivityName: ...} on a URI without
                                // an id parameter add only id, giving params={"id":"42"}.
                                jSONObject.put(key, obj);
                            }
                        }
                    }
                    // The params parameter is appended even when no extra qualifies, in which case
                    // it holds an empty JSON object.
                    uri = buildUpon.appendQueryParameter("params", jSONObject.toJSONString()).build();
                }
                pageUrl = uri.toString();
                if (pageUrl.length() < 512) {
                    // Every "zenvelix:" in the string becomes "page:", so the stored page_url uses
                    // the page scheme.
                    intent.putExtra("page_url", pageUrl.replace("zenvelix:", "page:"));
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logError(TAG, e);
        }
    }

    /**
     * Works only in non-debuggable release builds. It takes the host from http(s) data, or from
     * the "url" extra for page and zenvelix webview hosts, and commits an AppMonitor failure alarm
     * with the URL when that host is one of the listed pre-release hosts. Null data throws and is
     * only logged.
     */
    private void checkWapaUrl(Context context, Intent intent) {
        String host = null;
        String url;
        try {
            UniApi.getEnvironment();
            if (!Utils.isDebugable(context) && UniApi.getEnvironment().getEnvConstant() == EnvConstant.RELEASE) {
                Uri data = intent.getData();
                if (Utils.multiEquals(data.getScheme(), "http", "https")) {
                    host = data.getHost();
                    url = data.toString();
                } else if (Utils.multiEquals(data.getScheme(), "page", "zenvelix") && Utils.multiEquals(data.getHost(), "webview", "act_webview")) {
                    url = intent.getStringExtra("url");
                    host = Uri.parse(url).getHost();
                } else {
                    url = null;
                }
                if (Utils.multiEquals(host, "h5.wapa.taobao.com", "h5.waptest.taobao.com", "market.wapa.taobao.com", "market.waptest.taobao.com")) {
                    AppMonitor.Alarm.commitFail("error_code", "wap_url", url, "-1", "");
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logError("checkWapaUrl", e);
        }
    }

    /**
     * fpt from the source page and fpt from the target are merged by the user tracker. For webview
     * hosts the target is the "url" extra, otherwise the intent data. A non-empty result replaces
     * fpt in the target and is also set as the next UT page property and as the Mtop global header
     * b-fpt. The target is written back even when unchanged.
     */
    private void mergeFptParam(Context context, Uri uri, Intent intent) {
        boolean isWebview;
        if (uri != null && intent != null) {
            String queryParameter = uri.getQueryParameter("fpt");
            try {
                Uri data = intent.getData();
                if (!"zenvelix".equals(data.getScheme()) || !Utils.multiEquals(data.getHost(), "webview", "act_webview")) {
                    isWebview = false;
                } else {
                    String stringExtra = intent.getStringExtra("url");
                    if (stringExtra != null) {
                        data = Uri.parse(stringExtra);
                    }
                    isWebview = true;
                }
                String queryParameter2 = data.getQueryParameter("fpt");
                String mergeFpt = UniApi.getUserTracker().mergeFpt(context, queryParameter, queryParameter2);
                if (!TextUtils.isEmpty(mergeFpt)) {
                    // Removing fpt first keeps the target from carrying two fpt parameters.
                    data = Utils.removeUriQueryParameter(data, "fpt").buildUpon().appendQueryParameter("fpt", mergeFpt).build();
                    HashMap hashMap = new HashMap();
                    hashMap.put("fpt", mergeFpt);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(hashMap);
                    Mtop.instance(null, context).getMtopConfig().mtopGlobalHeaders.put("b-fpt", mergeFpt);
                }
                if (isWebview) {
                    intent.putExtra("url", data.toString());
                } else {
                    intent.setData(data);
                }
            } catch (Throwable e) {
                UniApi.getLogger().logError(TAG, e);
            }
        }
    }

    private void processSpmTrack(Uri uri, Intent intent) {
        boolean isWebview;
        if (uri != null && intent != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("_pre", uri.toString().replace("zenvelix:", "page:"));
            try {
                if (!TextUtils.isEmpty(uri.getQueryParameter("spm"))) {
                    hashMap.put("spm-pre", uri.getQueryParameter("spm"));
                }
            } catch (Exception e) {
                UniApi.getLogger().logError(TAG, e);
            }
            try {
                Uri data = intent.getData();
                if (!"zenvelix".equals(data.getScheme()) || !Utils.multiEquals(data.getHost(), "webview", "act_webview")) {
                    isWebview = false;
                } else {
                    String stringExtra = intent.getStringExtra("url");
                    if (stringExtra != null) {
                        data = Uri.parse(stringExtra);
                    }
                    isWebview = true;
                }
                String queryParameter = data.getQueryParameter("spm");
                if (!TextUtils.isEmpty(queryParameter)) {
                    hashMap.put("spm-url", queryParameter);
                } else {
                    String spm = intent.getStringExtra("spm");
                    if (TextUtils.isEmpty(spm)) {
                        // A spm found in the page record is also saved as the "spm" extra for
                        // later readers.
                        spm = UniApi.getUserTracker().getPageRecord().getSpmUrl();
                        if (!TextUtils.isEmpty(spm)) {
                            intent.putExtra("spm", spm);
                        }
                    }
                    if (!TextUtils.isEmpty(spm)) {
                        hashMap.put("spm-url", spm);
                        // The target gets spm only when it lacked one, so an existing spm
                        // parameter is never duplicated.
                        data = data.buildUpon().appendQueryParameter("spm", spm).build();
                        if (isWebview) {
                            intent.putExtra("url", data.toString());
                        } else {
                            intent.setData(data);
                        }
                    } else {
                        UniApi.getLogger().w(TAG, "no_spm: " + data);
                    }
                }
                hashMap.put("url", data.toString().replace("zenvelix:", "page:"));
                addPageUrl(data, intent);
            } catch (Throwable e) {
                UniApi.getLogger().logError(TAG, e);
            }
            // ut-map is stored even when the target step above threw, keeping at least _pre and
            // spm-pre.
            intent.putExtra("ut-map", hashMap);
            UniApi.getLogger().d(TAG, "processSpmTrack:" + JSON.toJSONString(hashMap));
        }
    }

    private void trackSpmFromContext(Context context, Intent intent) {
        try {
            Uri uri = null;
            if ((context instanceof TrackUrlParams) && !TextUtils.isEmpty(((TrackUrlParams) context).getCurrentUrl())) {
                uri = Uri.parse(((TrackUrlParams) context).getCurrentUrl());
            } else if (context instanceof Activity) {
                Intent intent2 = ((Activity) context).getIntent();
                Uri data = intent2.getData();
                if (data != null) {
                    if (Utils.multiEquals(data.getAuthority(), "webview", "act_webview", "weex_view")) {
                        uri = Uri.parse(intent2.getStringExtra("url"));
                    } else if (Utils.multiEquals(data.getScheme(), "zenvelix", "http", "https")) {
                        uri = data;
                    }
                } else if ("LauncherActivity".equals(context.getClass().getSimpleName())) {
                    uri = Uri.parse("zenvelix://launcher");
                }
            }
            if (uri != null) {
                // fpt is merged first so that the url recorded in ut-map by processSpmTrack
                // already carries the merged fpt.
                mergeFptParam(context, uri, intent);
                processSpmTrack(uri, intent);
            } else {
                UniApi.getLogger().e(TAG, "processSpmTrack, uriFrom==null");
            }
        } catch (Throwable e) {
            UniApi.getLogger().logError(TAG, e);
        }
    }

    @Override
    public boolean hook(Context context, Intent intent) {
        if (isNewNavOpen(context)) {
            long currentTimeMillis = System.currentTimeMillis();
            // On the new-router path, the timestamp and flags are stamped before the chain runs;
            // the chain gets its filters in this sequence and its result is returned as is.
            intent.putExtra("_fli_nav_time", System.currentTimeMillis());
            intent.putExtra("_fli_new_router", true);
            if (GetIt.get(InitSwitchManager.class).isSwitchOn("ut")) {
                intent.putExtra("_fli_mivevan", true);
            } else {
                intent.putExtra("_fli_mivevan", false);
            }
            RouterChain routerChain = new RouterChain();
            routerChain.addFilter(new FirstCheck());
            routerChain.addFilter(new DynamicRouterHook());
            routerChain.addFilter(new ProtocalConvert());
            routerChain.addFilter(new NeedLogin());
            routerChain.addFilter(new ReverseUnify());
            routerChain.addFilter(new UrlUnify());
            routerChain.addFilter(new ShopIntercept());
            routerChain.addFilter(new FlutterIntercept());
            routerChain.addFilter(new MiniAppIntercept());
            routerChain.addFilter(new WangXinIntercept());
            routerChain.addFilter(new WeexIntercept());
            routerChain.addFilter(new WebViewIntercept());
            routerChain.addFilter(new PopBeforeOpen());
            routerChain.addFilter(new TripAdRouterPreprocessor());
            routerChain.addFilter(new SpmTrack());
            routerChain.addFilter(new AddDebugPageUrl());
            routerChain.addFilter(new RedirectHome());
            routerChain.addFilter(new RemovePoplayer());
            routerChain.addFilter(new ExecuteTripRouterProcessor());
            boolean doFilter = routerChain.doFilter(context, intent);
            Log.d(TAG, "nav hook useTime: " + (System.currentTimeMillis() - currentTimeMillis));
            return doFilter;
        }
        long currentTimeMillis2 = System.currentTimeMillis();
        boolean redirectHome = false;
        boolean needLogin = false;
        try {
            // In debuggable builds, warns with a toast when Nav is called with an Application
            // context instead of an Activity.
            if ((context instanceof Application) && Utils.isDebugable(this.application)) {
                Toast.makeText(context, "Nav跳转时，context请使用Actitivy类型！", Toast.LENGTH_LONG).show();
            }
            Uri data = intent.getData();
            UniApi.getLogger().d(TAG, "intent.getData(): " + data);
            // A repeated tap returns false and drops the navigation; intents without data are not
            // checked.
            if (data != null && UrlRouterUtils.isFastClick(intent)) {
                return false;
            }
            if (urlRouterHook != null) {
                urlRouterHook.onRouteIntent(context, intent);
                data = intent.getData();
                UniApi.getLogger().d(TAG, "mUrlRouterHook 后的intent.getData(): " + data);
            }
            checkWapaUrl(context, intent);
            // Overwrites any earlier _fli_nav_time with the time of this navigation.
            intent.putExtra("_fli_nav_time", System.currentTimeMillis());
            if (data != null && data.getScheme() != null) {
                // data keeps the original http(s) URI after this rewrite, so the "page" and
                // "zenvelix" branches below skip it; the act_webview check further down reads
                // intent.getData() to see the new target.
                if (Utils.multiEquals(data.getScheme(), "http", "https")) {
                    intent.putExtra("url", data.toString());
                    intent.setData(Uri.parse("zenvelix://act_webview"));
                }
                if (data.getScheme().equals("page")) {
                    Uri.Builder scheme = data.buildUpon().scheme("zenvelix");
                    if ("webview".equals(data.getAuthority())) {
                        scheme.authority("act_webview");
                    }
                    data = scheme.build();
                    intent.setData(data);
                    String queryParameter = data.getQueryParameter("params");
                    if (!TextUtils.isEmpty(queryParameter)) {
                        // getQueryParameter has already decoded once, so this second decode
                        // handles params that were encoded twice, for example %7B%22id%22%3A1%7D
                        // becoming {"id":1}, which then turns into an id extra.
                        if (queryParameter.startsWith("%7B") && queryParameter.endsWith("%7D")) {
                            queryParameter = URLDecoder.decode(queryParameter, "UTF-8");
                        }
                        JSONObject parseObject = JSON.parseObject(queryParameter);
                        intent.putExtras(Utils.convertArguments(parseObject));
                    }
                }
                if (TextUtils.equals("zenvelix", data.getScheme())) {
                    String host = data.getHost();
                    // A zenvelix URI without a host makes this String switch throw. The catch below
                    // logs it, and routing goes on with the intent as it stands.
                    switch (host) {
                        case "discovery_home":
                        case "destination_tab_home":
                        case "journey_home":
                        case "usercenter_home":
                        case "home":
                        case "launcher_main":
                        case "home_main":
                        case "guidebook_home":
                        case "message_center_tab":
                            // Tab pages are opened through the home container
                            needLogin = isNeedLogin(intent);
                            intent.putExtra("tab_page", host);
                            intent.setData(data.buildUpon().authority("home_main").build());
                            redirectHome = true;
                            break;
                        default:
                            break;
                    }
                }
                // A webview whose inner URL resolves to HomeActivity is also redirected home
                // rather than opened in a webview. Flags 0 are used because only the activity name
                // is needed.
                if ("act_webview".equals(intent.getData().getHost()) && intent.hasExtra("url")) {
                    Intent intent3 = new Intent();
                    intent3.setData(Uri.parse(intent.getStringExtra("url")));
                    intent3.setPackage(this.application.getPackageName());
                    ActivityInfo resolveOwnActivity2 = UrlRouterUtils.resolveOwnActivity(this.application, intent3, 0);
                    if (resolveOwnActivity2 != null && TextUtils.equals(resolveOwnActivity2.name, "com.taobao.trip.home.HomeActivity")) {
                        redirectHome = true;
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logError(TAG, e);
        }
        try {
            if (context instanceof Activity) {
                if (((Activity) context).getIntent() != null) {
                    Uri data2 = ((Activity) context).getIntent().getData();
                    // If the current page was marked to skip tracking, its own stored _pre is used
                    // as the source, so tracking passes from the page before it to the new target.
                    if (data2 != null && data2.getBooleanQueryParameter("_fli_track_skip", false)) {
                        HashMap hashMap = (HashMap) ((Activity) context).getIntent().getSerializableExtra("ut-map");
                        if (hashMap != null) {
                            String preUrl = (String) hashMap.get("_pre");
                            // The old ut-map is removed before processSpmTrack writes the new one.
                            // A missing ut-map on the current page leaves tracking out entirely.
                            intent.removeExtra("ut-map");
                            Uri parse = Uri.parse(preUrl);
                            mergeFptParam(context, parse, intent);
                            processSpmTrack(parse, intent);
                        }
                    } else {
                        trackSpmFromContext(context, intent);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logError(TAG, e);
        }
        if (!needLogin) {
            // Computed here only if the tab check above did not already require login, and this
            // time on the rewritten intent.
            needLogin = isNeedLogin(intent);
        }
        try {
            Uri data3 = intent.getData();
            boolean finishCurrent;
            if (data3 != null) {
                String host2 = data3.getHost();
                String stringExtra = intent.getStringExtra("url");
                if (stringExtra != null && stringExtra.startsWith("//")) {
                    stringExtra = "https:" + stringExtra;
                }
                UniApi.getLogger().d(TAG, "url: " + stringExtra);
                // A non-empty downgrade URL sends the page to act_webview and counts the event
                // with the original host as pageName. host2 and stringExtra are updated so the
                // webview branch below handles the new URL.
                String reverseUnifyUrl = UrlFlagUtils.reverseUnifyUrl(context, intent);
                if (!TextUtils.isEmpty(reverseUnifyUrl)) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("pageName", (Object) host2);
                    jSONObject.put("urlString", (Object) reverseUnifyUrl);
                    AppMonitor.Counter.commit("error_code", "Page_Downgrading", jSONObject.toJSONString(), 1.0d);
                    intent.setData(Uri.parse("zenvelix://act_webview"));
                    intent.putExtra("url", reverseUnifyUrl);
                    stringExtra = reverseUnifyUrl;
                    host2 = "act_webview";
                }
                if (Utils.multiEquals(data3.getScheme(), "zenvelix") && Utils.multiEquals(host2, "webview", "act_webview", "weex_view") && stringExtra != null) {
                    Uri parse2 = Uri.parse(stringExtra);
                    // finishCurrent requires an Activity context, because the Activity cast that
                    // closes the page happens further down.
                    finishCurrent = UrlFlagUtils.isPopBeforeOpen(parse2) && (context instanceof Activity);
                    // When the unify route handles the URL, no page-type mapping is applied.
                    if (!UrlUnifyUtils.tryUnifyRoute(context, parse2, intent)) {
                        if (ShopRouter.interceptShopRouter(context, stringExtra)) {
                            UniApi.getLogger().d(TAG, "shopRouterIntercept: " + stringExtra);
                            return false;
                        }
                        PageType pageType = UrlFlagUtils.getPageType(parse2);
                        switch (pageType) {
                            case Flutter:
                                Uri.Builder buildUpon = data3.buildUpon();
                                // Transparency here is read from the inner URL, as in the Weex
                                // and WebView cases.
                                intent.setData((UrlFlagUtils.isBackgroundTransparent(parse2) ? buildUpon.authority("flutter_transparent") : buildUpon.authority("flutter_view")).build());
                                break;
                            case Wml:
                                String format = String.format("zenvelix://%s", WXSDKEngine.isInitialized() ? "wml_view" : "wml_router");
                                if (!TextUtils.isEmpty(data3.getQuery())) {
                                    format = format + "?" + data3.getQuery();
                                }
                                intent.setData(Uri.parse(format));
                                String queryParameter2 = parse2.getQueryParameter("_wml_code");
                                // A _wml_code sets orgUrl and appCode; without one, only
                                // debuggable builds with _wml_debug=true get orgUrl.
                                if (!TextUtils.isEmpty(queryParameter2)) {
                                    intent.putExtra("orgUrl", stringExtra);
                                    intent.putExtra("appCode", queryParameter2);
                                } else if (Utils.isDebugable(this.application) && "true".equals(parse2.getQueryParameter("_wml_debug"))) {
                                    intent.putExtra("orgUrl", stringExtra);
                                    break;
                                }
                                break;
                            case WangXin:
                                String queryParameter3 = parse2.getQueryParameter("to_user");
                                if (!TextUtils.isEmpty(queryParameter3)) {
                                    // to_user is Base64 text whose bytes are read as GBK to form
                                    // sellName.
                                    intent.putExtra("sellName", new String(Base64.decode(queryParameter3, Base64.DEFAULT), Charset.forName("gbk")));
                                }
                                intent.setData(Uri.parse("zenvelix://wangxinchat"));
                                break;
                            case MiniApp:
                                // When Triver opens the app, the launch here is cancelled;
                                // otherwise the intent goes on as a webview.
                                if (Triver.openApp(context, parse2, new Bundle())) {
                                    return false;
                                }
                                break;
                            case Weex:
                                Uri.Builder buildUpon2 = data3.buildUpon();
                                intent.setData((UrlFlagUtils.isBackgroundTransparent(parse2) ? buildUpon2.authority("weex_transparent") : buildUpon2.authority("weex_view")).build());
                                // ActivityName is built from the inner URL as returned by
                                // stripQueryAndFragment.
                                intent.putExtra("ActivityName", "weex$" + UrlFlagUtils.stripQueryAndFragment(stringExtra));
                                break;
                            case WebView:
                                applyTransparentTitleBar(parse2, intent);
                                intent.putExtra("ActivityName", "h5$" + UrlFlagUtils.stripQueryAndFragment(stringExtra));
                                if (UrlFlagUtils.isBackgroundTransparent(parse2)) {
                                    // transparent_webview is one of the two hosts that
                                    // resolveActivity maps to this app's webview activity.
                                    intent.setData(intent.getData().buildUpon().authority("transparent_webview").build());
                                    break;
                                }
                                break;
                            case Unknow:
                                UniApi.getLogger().d(TAG, "unknow url: " + stringExtra);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A Flutter intent outside the webview hosts gets flutter_transparent when its
                    // URI or the _fli_background_transparent extra asks for it, and flutter_view
                    // otherwise, and it keeps its original URI in the "url" extra.
                    if (UrlFlagUtils.isFlutterIntent(intent)) {
                        String uri = data3.toString();
                        Uri.Builder buildUpon3 = data3.buildUpon();
                        intent.setData((!UrlFlagUtils.isBackgroundTransparent(data3) && !intent.getBooleanExtra("_fli_background_transparent", false) ? buildUpon3.authority("flutter_view") : buildUpon3.authority("flutter_transparent")).build());
                        intent.putExtra("url", uri);
                    }
                    finishCurrent = false;
                }
            } else {
                finishCurrent = false;
            }
            if (isSkipUserTrack(intent)) {
                intent.setData(intent.getData().buildUpon().appendQueryParameter("_fli_track_skip", "true").build());
            }
            // Login comes before the home redirect, and the home redirect before a normal launch.
            // The parked intent is keyed by savePendingIntent's value, and returning false cancels
            // this launch until loginReceiver replays it.
            if (needLogin) {
                UniApi.getLoginService().login(true, null, savePendingIntent(intent));
                return false;
            } else if (redirectHome) {
                // Skipping both hooker kinds keeps this redirect from re-entering hook; the extras
                // carry tab_page to the home container.
                Nav.from(context).skipHooker().skipPriorHooker().withExtras(intent.getExtras()).toUri("zenvelix://home_main");
                return false;
            } else {
                // The current page closes with no animation before the new one starts, for
                // pop-before-open URLs.
                if (finishCurrent) {
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(0, 0);
                }
                runPreprocessors(context, intent);
            }
        } catch (Throwable e) {
            UniApi.getLogger().logError(TAG, e);
        }
        Log.d(TAG, "hook useTime: " + (System.currentTimeMillis() - currentTimeMillis2));
        // true is also returned after an exception in the final stage, so Nav still launches the
        // intent as it stands.
        return true;
    }

    /**
     * While newRouter is null, it registers an Orange listener that saves later "trip-router"
     * newRouter values to the "newNav" preferences, then reads the saved value, which replaces the
     * Orange value just fetched. Saved updates take effect only after newRouter is null again,
     * because the value stays cached. Only the exact string "true" turns the new path on.
     */
    public static boolean isNewNavOpen(final Context context) {
        if (newRouter == null) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("newNav", Context.MODE_PRIVATE);
            OrangeConfig.getInstance().registerListener(new String[]{"trip-router"}, new OConfigListener() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> map) {
                    if ("trip-router".equals(namespace)) {
                        String value = OrangeConfig.getInstance().getConfig(namespace, "newRouter", "true");
                        sharedPreferences.edit().putString("newRouter", value).commit();
                    }
                }
            }, false);
            newRouter = OrangeConfig.getInstance().getConfig("trip-router", "newRouter", "true");
            if (sharedPreferences != null) {
                newRouter = sharedPreferences.getString("newRouter", "true");
            }
        }
        return "true".equals(newRouter);
    }

    @Override
    public ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int i, boolean z) {
        // The boolean argument is ignored, and the call goes to the three-argument overload.
        return resolveActivity(packageManager, intent, i);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int i) {
        return packageManager.queryIntentActivities(intent, i);
    }

    @Override
    public ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int i) {
        // For act_webview and transparent_webview, it returns the first match from this app whose
        // class name starts with "com.taobao.trip", or with "mivevan.android" when the "ut" switch
        // is on. If nothing matches it returns null, so activities from other apps are never
        // chosen. Every other host uses the PackageManager default.
        if (Utils.multiEquals(intent.getData().getHost(), "act_webview", "transparent_webview")) {
            List<ResolveInfo> queryIntentActivities = queryIntentActivities(packageManager, intent, i);
            if (queryIntentActivities != null) {
                String packageName = StaticContext.getApplication().getPackageName();
                String packagePrefix = "com.taobao.trip";
                if (GetIt.get(InitSwitchManager.class).isSwitchOn("ut")) {
                    packagePrefix = "mivevan.android";
                }
                for (ResolveInfo resolveInfo : queryIntentActivities) {
                    if (TextUtils.equals(resolveInfo.activityInfo.packageName, packageName)) {
                        if (resolveInfo.activityInfo.name.startsWith(packagePrefix)) {
                            return resolveInfo;
                        }
                    }
                }
                return null;
            }
            return null;
        }
        return packageManager.resolveActivity(intent, i);
    }
}

/*
 * Hosts web pages in a WebView on the UC export API, falling back to the system core. Native code
 * reaches the page through call2Js and fireEvent; both turn their argument into a JS value with
 * toJsArgument and run through evaluateJavascript, which does nothing once the view is destroyed.
 * Page calls come in through switchMessage: buildCallContext maps the method URL to a JsBridge
 * method name, and while preRender is set some calls are queued and then replayed on attach. Every
 * load passes through onUrlChanged first, which sets the network layer, currentUrl and the bridge
 * object. As a transparent pop layer, touches pass through or are consumed according to pixel
 * alpha, and a movable layer can be dragged inside moveArea.
 */
package mivevan.android.unicorn.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.AliNetworkAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.interfaces.INetworkDecider;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsApiAuthCheck;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.PluginManager;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ICustomViewAdapter;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IProgressChangedAdapter;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.network.TripNetworkDecider;
import mivevan.android.unicorn.refresh.H5PullableView;
import mivevan.android.unicorn.refresh.OverScrollListener;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.LoginHelper;
import mivevan.android.unicorn.util.ScreenCacheManager;
import mivevan.android.unicorn.webview.ucsdk.H5UCClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The UC or system core is chosen once, by isUseSystemWebView, and passed to the superclass
 * constructor, so an instance can never switch cores later.
 */
public class TripWebview extends WebView implements IWebView, IPoplayer, H5PullableView,
        JsApiAuthCheck {

    public static final String UNICORN = "unicorn";

    /**
     * Global override. When true, every instance created afterwards uses the system core, and the
     * per-context and per-URL checks in isUseSystemWebView are skipped.
     */
    private static boolean useSystemWebView = false;         //是否使用系统webview

    /**
     * Shared by all instances, and only read through getUseAliNetwork, which also requires the U4
     * core type.
     */
    private static boolean useAliNetwork = true;             //是否使用阿里bd在UC内接管底层网络

    /**
     * Called from coreOnScrollChanged, after the superclass has handled the scroll.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Registered through AutoService under IPoplayer.Builder so a service loader can find it; it
     * declares no members of its own.
     */
    @AutoService(IPoplayer.Builder.class)
    public static class PoplayerBuilder implements IPoplayer.Builder {
    }


    /**
     * One resolved bridge call. buildCallContext fills the name and params, and switchMessage adds
     * the callbacks, so the call can run at once or wait in pendingJsCalls until
     * replayPendingActions.
     */
    class JsCallMethodContext {
        String methodName;
        JSONObject params;
        JsCallback successCallback;
        JsCallback failCallback;
    }

    static {
        // Runs once when the class loads, before any instance exists, and registers the UC core
        // init task with LaunchmanApi. If that class is absent, only a stack trace is printed and
        // construction still proceeds.
        try {
            GetIt.getInstance(LaunchmanApi.class).setLaunchClasses(Class.forName("mivevan.android.windvane.InitUcCoreTask"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in initWebView and never null afterwards; getPageloadTime and destroy rely on it.
     */
    private TripWebviewClient webViewClient;

    /**
     * Receives the file, camera and picture results routed by onActivityResult.
     */
    private TripWebChromeClient chromeClient;

    private ILoadStateAdapter loadStateAdapter;

    /**
     * Null until setTrackAdapter is called; every use checks it for null first.
     */
    private ITrackAdapter trackAdapter;

    private IProgressChangedAdapter progressChangedAdapter;

    private IUIAdapter uiAdapter;

    private ICustomViewAdapter customViewAdapter;

    private IRequestIntercept requestIntercept;

    private IErrorAdapter errorAdapter;

    OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Always bound to the main looper. call2Js uses it to move work to the UI thread, and snapshot
     * uses it for its delay. destroy clears every pending message, so posted JS calls and
     * snapshots never run after teardown.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read once in initWebView. onTouchEvent uses it on ACTION_UP to tell a tap from a drag.
     */
    private int touchSlop;

    /**
     * Obtained from GetIt and given this view in initWebView, before the clients are installed.
     */
    private JsBridge jsBridge;

    /**
     * Built once in initWebView. reload writes it back into the settings, and getUserAgentString
     * returns it instead of reading the settings.
     */
    private String userAgent;

    /**
     * The last URL starting with "http" seen by onUrlChanged, or the value passed to
     * setCurrentUrl. getUrl falls back to it, and getInjectScript and the text-zoom check read it.
     */
    private String currentUrl;

    /**
     * Guards destroy so its teardown runs only once per instance.
     */
    private boolean destroyed = false;

    /**
     * 按下点是否透传触摸事件
     */
    private boolean penetrating = false;

    /**
     * 页面是否加载完成
     */
    boolean isPageFinish = false;
    /**
     * 是否快照
     */
    boolean isSnapshot = false;

    /**
     * Set only by checkForbidOpenApp and never reset here, so once a loaded URL carries the flag
     * it stays on for later navigations in this view.
     */
    boolean forbidOpenApp = false;

    /**
     * Created lazily on the first attach; onAttachedToWindow and onDetachedFromWindow register and
     * unregister its listener.
     */
    private LoginHelper loginHelper;

    private OverScrollListener overScrollListener;


    /**
     * 是否弹层
     */
    private boolean isPoplayer = false;

    /**
     * 是否透明
     */
    private boolean isTransparent = false;

    /**
     * 是否可移动弹层
     */
    private boolean isMovePoplayer = false;

    /**
     * 透传触摸事件，如果事件点颜色达不到，该值透传否则就消费
     */
    private int penetrateAlpha = 0XCC;

    /**
     * Raw screen position of the previous drag event; each ACTION_MOVE moves the view by the
     * difference from it.
     */
    private int lastRawX;

    private int lastRawY;

    /**
     * Raw position of ACTION_DOWN. ACTION_UP compares the release point against it and touchSlop
     * to detect a tap.
     */
    private int downRawX;

    private int downRawY;

    /**
     * Drag bounds as used by onTouchEvent: index 0 is the minimum left, 1 the minimum top, 2 the
     * maximum right and 3 the maximum bottom. Null means the drag is not clamped.
     */
    private int[] moveArea;

    private boolean isMoveX = true;

    private boolean isMoveY = true;

    /**
     * Appended last by getInjectScript, after the bridge script, so it can use
     * window.methodChannel.
     */
    private String customInjectScript;

    /**
     * Set only by the Bundle constructor. getInjectScript reads _fli_nav_time and _fli_multi_tab
     * from it.
     */
    private Bundle navParams;

    /**
     * May be null when the inspector manager returns no helper; every use checks for that.
     */
    private DebugHelper debugHelper;

    private String popResourceContent;
    private String popInfoContent;
    private Object poplayerPerformance;

    /**
     * Set after every dispatchDraw and cleared by refreshDrawingCache, so the drawing cache is
     * rebuilt on ACTION_DOWN only when something has been drawn since the last rebuild.
     */
    private boolean drawingCacheDirty;

    private boolean needReload;

    /**
     * 是否预加载页面
     */
    private boolean preRender = false;

    /**
     * 是否已在mtop回调后触发快照
     */
    private boolean loadScreenshotTriggered = false;

    /**
     * 预加载未调用的JS
     */
    private List<JsCallMethodContext> pendingJsCalls = new ArrayList<>();

    /**
     * 需要曝光的url
     */
    private List<String> preRenderTrackUrls = new ArrayList<>();

    /**
     * 预加载时需延后调用的方法
     */
    private List<String> queueTaskJsApiList = Arrays.asList("set_webview_title", "set_webview_left_button",
            "set_webview_right_button", "set_ui", "set_enable_pullrefresh", "append_menu", "track", "userTrack", "toUT");


    /**
     * 创建WebView
     *
     * @param context
     */
    public TripWebview(Context context) {
        // isUseSystemWebView is static because it has to run before the superclass constructor,
        // while no instance exists yet.
        super(context, isUseSystemWebView(context));
        initWebView(context);
    }

    /**
     * 创建WebView
     *
     * @param context
     * @param attrs
     */
    public TripWebview(Context context, AttributeSet attrs) {
        super(context, attrs, isUseSystemWebView(context));
        initWebView(context);
    }

    /**
     * 创建带有Bundle的WebView
     *
     * @param context
     * @param bundle
     */
    public TripWebview(Context context, Bundle bundle) {
        super(context, isUseSystemWebView(context));
        // Assigned before initWebView installs the inject provider, so navParams is in place
        // before any inject request reads it.
        navParams = bundle;
        initWebView(context);
    }


    /**
     * native://main/locate native:///locate
     *
     * @param methodUrl
     * @param params
     * @return
     */
    private JsCallMethodContext buildCallContext(String methodUrl, JSONObject params) {
        JsCallMethodContext jsCallMethodContext = new JsCallMethodContext();
        Uri uri = Uri.parse(methodUrl);
        if ("page".equals(uri.getScheme())) {
            String authority = uri.getAuthority();
            if ("goto".equals(authority) || "close".equals(authority)) {
                jsCallMethodContext.methodName = authority;
            } else {
                if (params != null && TextUtils.isEmpty(params.getString("page_name"))) {
                    params.put("page_name", authority);
                }
                jsCallMethodContext.methodName = "goto";
            }
        } else if ("native".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if ("locate".equals(path)) {
                jsCallMethodContext.methodName = "lbs";
            } else if ("get_gps_info".equals(path)) {
                jsCallMethodContext.methodName = "get_gps_info";
            } else if ("download_apk".equals(path)) {
                jsCallMethodContext.methodName = "download_apk";
            } else if ("ut_app_log_debug".equals(path)) {
                jsCallMethodContext.methodName = "ut_app_log_debug";
                // Flattens the nested object: {"data":{"a":1}} becomes {"a":1}. Keys in data
                // overwrite top-level keys of the same name.
                if (params.containsKey("data")) {
                    params.putAll(params.getJSONObject("data"));
                    params.remove("data");
                }
            } else {
                jsCallMethodContext.methodName = "call_service";
                if (params != null) {
                    // The encoded JSON is made before "url" is added, so the embedded copy holds
                    // the original params only; params itself is still passed along with url
                    // added.
                    params.put("url", methodUrl + "?params=" + URLEncoder.encode(params.toJSONString()));
                }
            }
        } else if ("bridge".equals(uri.getScheme())) {
            jsCallMethodContext.methodName = (uri.getAuthority());
        }
        // The same object given by the caller is stored, including any changes made above, and it
        // may be null.
        jsCallMethodContext.params = params;
        return jsCallMethodContext;
    }

    private void callJsFunction(String function, String param) {
        if (!TextUtils.isEmpty(function) && !isDestroied()) {
            // Accepts only dotted identifier paths such as "app.on_result". A name such as "f();g"
            // is rejected, so only a function reference is put into the script.
            if (!StringUtils.matches(function, "^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")) {
                LogHelper.warn("callJsFunction", "invalid function name: " + function);
                return;
            }
            param = toJsArgument(param);
            // The typeof guard makes a callback the page never defined a silent no-op in the page
            // instead of a script error.
            evaluateJavascript(String.format("typeof %s == 'function' && %s(%s)", function, function, param), null);
        }
    }

    /**
     * JSON 文本原样传入，其余内容作为字符串字面量传入
     */
    private static String toJsArgument(String param) {
        // Text that starts and ends with a brace, bracket or quote and also parses with fastjson
        // is passed through unchanged. Anything else becomes a quoted JSON string: hello becomes
        // "hello", and the unmatched text {a becomes "{a".
        if (StringUtils.matches(param, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$")) {
            try {
                JSON.parse(param);
                return param;
            } catch (Throwable ignored) {
            }
        }
        // String.valueOf turns a null param into the text null, which is then quoted like any
        // other text.
        return JSON.toJSONString(String.valueOf(param));
    }

    /**
     * 注入的methodChannel桥接脚本，可由配置覆盖
     *
     * @return
     */
    private String getInjectBridgeJs() {
        return H5Utils.getStringConfig("inject_bridgejs", "!function(){var a,t=(a=0,function(){return a+=1}),o={successCallback:'suc_',callbackCommand:'cmd_',failCallback:'fail_'};function r(a,e,n,c){var l,i,e=(c?'e_handler_':a+'_'+(o[e]||'callback_'))+t();return window[e]=(l=n,i=e,function(){l.apply(void 0,arguments),c||delete window[i]}),e}var e={version:'3.0.12',invokeMethod:function(a,e,n,c){this.call(a,e,n,c)},call:function(a,e,n,c){return'function'==typeof e&&(c=n,n=e,e={}),e=e||{},'goto'===a&&(e.pageName=e.pageName||'webview',e.animeType=e.animeType||2),n&&(e.successCallback=n,e.callbackCommand=e.callbackCommand||n),c&&(e.failCallback=c),e.clickHandler||e.click_handler||e.click_callback||e.clickCallback?this.pushBack(a,e,!0):this.pushBack(a,e),this},pushBack:function(a,e,n){for(var c in e=e||{})if(e.hasOwnProperty(c)){if('function'==typeof e[c]&&(e[c]=r(a,c,e[c],n)),e[c]&&'object'==typeof e[c]&&e[c].hasOwnProperty('length'))for(var l=0,i=e[c].length;l<i;l++)'function'==typeof e[c][l]&&(e[c][l]=r(a,l,e[c][l]));var t=e.ignore2LowerCase?c:c.replace(/([A-Z])/g,'_$1').toLowerCase();c!==t&&(e[t]=e[c],delete e[c])}window.__JSContext__.alitripNativeCall('bridge://'+a,JSON.stringify(e))}};Object.defineProperty(window,'methodChannel',{enumerable:!0,writable:!1,value:e})}();");
    }

    /**
     * Takes the view out of its parent first, and clears the clients before stopping, so no
     * callbacks reach them during teardown. super.destroy comes last. Any throwable is logged, so
     * destroy never throws from here.
     */
    private void releaseWebView() {
        try {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            setVisibility(View.GONE);
            clearFocus();
            clearAnimation();
            setDownloadListener(null);
            setWebViewClient(null);
            setWebChromeClient(null);
            stopLoading();
            removeAllViews();
            removeAllViewsInLayout();
            clearHistory();
            clearSslPreferences();
            destroyDrawingCache();
            overScrollListener = null;
            super.destroy();
        } catch (Throwable t) {
            LogHelper.errorWithThrowable("destroyWebView", t.getMessage(), t);
        }
    }

    /**
     * Three sources, in order: the static flag; the config list useSysWebViewBizList, separated by
     * ';' and matched exactly against the context class name; then the activity intent's "url"
     * extra. That URL is matched against useSysWebViewUrlList, or checked for the query
     * "raw_webview=true", which selects the system core. Each block has its own try, so a failure
     * in the first still lets the second run.
     */
    private static boolean isUseSystemWebView(Context context) {
        boolean useSystem = useSystemWebView;
        if (!useSystem) {
            try {
                String useSysWebViewBizListStr = H5Utils.getStringConfig("useSysWebViewBizList", "");
                if (!TextUtils.isEmpty(useSysWebViewBizListStr)) {
                    String[] useSysWebViewBizList = useSysWebViewBizListStr.split(";");
                    int size = useSysWebViewBizList.length;
                    String cls = context.getClass().getName();
                    for (int i = 0; i < size; i++) {
                        if (cls.equals(useSysWebViewBizList[i])) {
                            useSystem = true;
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                LogHelper.errorWithThrowable("isUseSystemWebView", t.getMessage(), t);
            }

            try {
                if (context instanceof Activity) {
                    String url = ((Activity) context).getIntent().getStringExtra("url");
                    if (!TextUtils.isEmpty(url)) {
                        useSystem = useSystem || H5Utils.matchesConfigList("useSysWebViewUrlList", url);
                        if (!useSystem) {
                            useSystem = Uri.parse(url).getBooleanQueryParameter("raw_webview", false);
                        }
                    }
                }
            } catch (Throwable t) {
                LogHelper.errorWithThrowable("isUseSystemWebView", t.getMessage(), t);
            }
        }
        return useSystem;
    }

    /**
     * Runs before every loadUrl, postUrl and loadDataWithBaseURL, so network, bridge and flag
     * state is set before the request starts.
     */
    private void onUrlChanged(String url) {
        if (getContext() != null) {
            // UCCore.setThirdNetwork is static, so the adapter and decider chosen for this URL
            // apply to the whole process, not just this view.
            AliNetworkAdapter adapter = new AliNetworkAdapter(getContext().getApplicationContext());
            if (H5Utils.matchesConfigList("uc_network_urls", url)) {
                UCCore.setThirdNetwork(adapter, new INetworkDecider() {
                    @Override
                    public int chooseNetwork(String requestUrl) {
                        return 0;
                    }
                });
            } else {
                UCCore.setThirdNetwork(adapter, new TripNetworkDecider());
            }
        }

        //limit domain for bridgejs
        if (url != null && url.startsWith("http")) {
            this.currentUrl = url;
            setBridgeJsContext(url);
            checkForbidOpenApp();
        }
        // Reads currentUrl, which still holds the previous page's URL when a non-http URL was
        // loaded.
        if (ConfigHelper.matchesConfigList("text_zoom_whitelist", currentUrl)) {
            getSettings().setTextZoom(100);
        }
        if (debugHelper != null) {
            debugHelper.setUrl(url);
        }
    }


    private void initWebView(final Context context) {
        // The order matters: the debug helper and jsBridge are set up before the clients that use
        // them are installed.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        //初始化远程调试助手
        debugHelper = ZenvelixInspectorManager.getInstance().getWebViewHelper(TripWebview.this);
        if (debugHelper != null) {
            debugHelper.active = isSupportUC();
        }
        jsBridge = GetIt.getInstance(JsBridge.class);
        jsBridge.setup(this);
        // Runs during construction, before setPoplayer can be called, so isPoplayer is still false
        // here and the report is committed for every instance.
        reportUcUsage();

        webViewClient = new TripWebviewClient(this);
        setWebViewClient(webViewClient);

        chromeClient = new TripWebChromeClient(this);
        setWebChromeClient(chromeClient);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = getSettings();
        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置缩放按钮
        webSettings.setDisplayZoomControls(false);
        //设置AppCache
        webSettings.setAppCacheEnabled(false);
        webSettings.setAppCachePath(context.getFilesDir() + "/appcache");
        //设置文件访问
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置内建缩放工具
        webSettings.setBuiltInZoomControls(true);
        //打开window.open
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(context.getFilesDir() + "/webview_database");
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        //缩小页面
        webSettings.setLoadWithOverviewMode(true);
        //userAgent
        userAgent = H5Utils.buildUserAgent(context, webSettings.getUserAgentString());
        webSettings.setUserAgentString(userAgent);
        // 系统内核以兼容模式处理混合内容
        if (getCurrentViewCoreType() == WebView.CORE_TYPE_ANDROID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && H5Utils.isDebugMode()) {
            // This static call applies to every system WebView in the process, and only in debug
            // mode.
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        // 开启地理定位
        webSettings.setGeolocationEnabled(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Hands each download URL to whatever app handles ACTION_VIEW, using the constructor's
        // context. If no app handles it, the exception is only logged.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String requestUserAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogHelper.debugWithThrowable("onDownloadStart", e.getMessage(), e);
                }
            }
        });

        //取黑名单
        try {
            // A global UC setting applied by every instance. Any failure is swallowed, so
            // construction continues.
            String cookieBlackList = H5Utils.getStringConfig("cookie_black_list", "");
            if (!TextUtils.isEmpty(cookieBlackList)) {
                LogHelper.info("setCookieBlackList", "set cookie black list = " + cookieBlackList + " to uc");
                UCSettings.setGlobalStringValue("CookiesBlacklistForJs", cookieBlackList);
            }
        } catch (Throwable throwable) {
        }

        // Null under the system core, so everything in this block applies only to UC.
        UCExtension ucExtension = getUCExtension();
        if (ucExtension != null) {
            getUCExtension().getUCSettings();
            // Global int values: CachePageNumber is set to 0 for every instance, and UCCookieType
            // is set only when getUseAliNetwork is true.
            UCSettings.setGlobalIntValue("CachePageNumber", 0);
            if (getUseAliNetwork()) {
                UCSettings.setGlobalIntValue("UCCookieType", 1);
            }
            ucExtension.setClient(new H5UCClient(this));
            // Returning false from the two should-show methods keeps the share and search items
            // out of the text selection menu.
            ucExtension.setTextSelectionClient(new UCExtension.TextSelectionClient() {
                @Override
                public boolean shouldShowShareItem() {
                    return false;
                }

                @Override
                public boolean onShareClicked(String text) {
                    return false;
                }

                @Override
                public boolean shouldShowSearchItem() {
                    return false;
                }

                @Override
                public boolean onSearchClicked(String text) {
                    return false;
                }
            });
            // 1：注入页面脚本，16：注入wpk meta标签
            ucExtension.setInjectJSProvider(new UCExtension.InjectJSProvider() {
                @Override
                public String getJS(int type) {
                    if (type == 1) {
                        String script = getInjectScript();
                        LogHelper.debug("InjectJSProvider", script);
                        return script;
                    } else if (type == 16) {
                        return String.format("<meta name=\"wpk-bid_lowpri\" content=\"%s\">",
                                H5Utils.getWpkBid(getContext()));
                    } else {
                        return "";
                    }
                }
            }, 17);
        }
    }

    /**
     * 目前只有指定mtop的请求拦截
     *
     * @param targetUrl
     * @return
     */
    private boolean isMtopSignUrl(String targetUrl) {
        return StringUtils.startsWithAny(targetUrl, "bridge://mtop", "native://biz/mtop_normal_sign", "native://biz/mtop_ecode_sign");
    }


    public static boolean getUseAliNetwork() {
        return WebView.getCoreType() == WebView.CORE_TYPE_U4 && useAliNetwork;
    }


    /**
     * Called on every attach. preRender is cleared first so later switchMessage calls run at once.
     * The replayed calls keep their original callbacks. The tracking URLs are copied and the list
     * cleared before the background task, so later additions are not sent twice.
     */
    private void replayPendingActions() {
        setPreRender(false);
        for (JsCallMethodContext jsCallMethodContext : pendingJsCalls) {
            LogHelper.debug("reloadJsCallMethod", jsCallMethodContext.methodName);
            jsBridge.callMethod(jsCallMethodContext.methodName, jsCallMethodContext.params, jsCallMethodContext.successCallback, jsCallMethodContext.failCallback);
        }
        pendingJsCalls.clear();
        final List<String> trackUrls = new ArrayList<>(preRenderTrackUrls);
        preRenderTrackUrls.clear();
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //触发曝光事件
                if (trackAdapter != null) {
                    for (String url : trackUrls) {
                        LogHelper.debug("reloadTrackUrl", url);
                        // Runs on an executor thread. getUrl only asks the superclass on a thread
                        // named "main", so here it may return currentUrl.
                        trackAdapter.sendExposureEvent(url, getUrl());
                    }
                }
            }
        });
    }

    /**
     * Reads the query of currentUrl, so it must run after currentUrl is updated, as onUrlChanged
     * does. It only ever sets the flag, never clears it.
     */
    private void checkForbidOpenApp() {
        try {
            Uri currentUri = Uri.parse(currentUrl);
            String flag = currentUri.getQueryParameter("_fli_forbid_open_app");
            if ("true".equals(flag)) {
                forbidOpenApp = true;
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("setForbidOpenApp", e.getMessage(), e);
        }
    }

    /**
     * 上报UC内核占比
     */
    private void reportUcUsage() {
        if (!isPoplayer) {
            if (isSupportUC()) {
                AppMonitor.Alarm.commitSuccess("h5container", "uc_use_rate", com.uc.webview.export.Build.CORE_VERSION);
            } else {
                AppMonitor.Alarm.commitFail("h5container", "uc_use_rate", null, "-300", "");
            }
        }
    }

    @Override
    public boolean apiAuthCheck(IWebView webView, String apiName) {
        if (H5Utils.getBooleanConfig("security_check_switch", true)) {
            DomainConfig.White white = DomainManager.getInstance().getWhiteDomain(webView.getUrl());
            int level;
            if (white != null && white.jsapi != null) {
                level = white.jsapi.level;
            } else {
                level = 0;
            }
            // 接口等级高于域名授权等级时，仅白名单内的接口可调用
            if (PluginManager.getInstance().getSecurityLevel(apiName) > level
                    && !Boolean.parseBoolean(UniApi.getEnvironment().getParam("h5BlackList"))) {
                if (white != null && white.jsapi != null) {
                    List<String> whitelist = white.jsapi.whitelist;
                    if (whitelist != null && whitelist.contains(apiName)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean back() {
        try {
            if (canGoBack()) {
                goBack();
                return true;
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("back", e.getMessage(), e);
        }
        return false;
    }

    @Override
    public void call2Js(final String callback, final String param) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callJsFunction(callback, param);
                }
            });
        } else {
            callJsFunction(callback, param);
        }
    }


    @Override
    public void coreOnScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.coreOnScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(scrollX,scrollY,oldScrollX,oldScrollY);
        }
    }

    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (overScrollListener != null) {
            overScrollListener.onOverScrolled(deltaX, deltaY, scrollX, scrollY);
        }
        return super
                .coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        LogHelper.debug("destroy", "exit webview!");
        mainHandler.removeCallbacksAndMessages(null);
        if (webViewClient != null) {
            webViewClient.unregisterInterceptor();
        }

        if (!isSnapshot) {
            ScreenCacheManager.getInstance().removeScreen(getUrl());
        }
        if (loginHelper != null) {
            loginHelper.release();
        }
        if (debugHelper != null) {
            debugHelper.report();
        }
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        releaseWebView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            drawingCacheDirty = true;
        } catch (Throwable t) {
            LogHelper.errorWithThrowable("dispatchDraw", t.getMessage(), t);
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        LogHelper.debug("evaluateJavascript", script);
        try {
            if (isDestroied()) {
                LogHelper.debug("evaluateJavascript", "isDestroied == true, return");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                super.evaluateJavascript(script, resultCallback);
            } else {
                super.loadUrl("javascript: " + script);
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("evaluateJavascript", e.getMessage(), e);
        }
    }

    @Override
    public void fireEvent(String name, String param) {
        fireEvent(name, param, null);
    }

    /**
     * Dispatches a CustomEvent on document, with the argument as detail. createEvent is the
     * fallback for engines without the CustomEvent constructor. preventDefault is replaced with
     * one that makes defaultPrevented read true.
     */
    public void fireEvent(String name, String param, ValueCallback<String> resultCallback) {
        if (!TextUtils.isEmpty(name) && !isDestroied()) {
            param = toJsArgument(param);
            String script;
            if (name.equals("WV.Back")) {
                // WV.Back需要返回事件处理结果（defaultPrevented）
                script = "var *EventInstance*; var tripWebviewCustomEventDetail = *JSON_EVENT_PARAM*;"
                        + "try {  *EventInstance* = new CustomEvent('*EventName*', { detail: tripWebviewCustomEventDetail });} catch (e) "
                        + "{  *EventInstance* = document.createEvent('CustomEvent');  *EventInstance*.initCustomEvent('*EventName*', false, true, tripWebviewCustomEventDetail);};"
                        + "*EventInstance*.preventDefault = function () {  Object.defineProperty(this, 'defaultPrevented', {get: function () {"
                        + "return true;}});};document.dispatchEvent(*EventInstance*);"
                        + "*EventInstance*.defaultPrevented;";
            } else {
                script = "var *EventInstance*; var tripWebviewCustomEventDetail = *JSON_EVENT_PARAM*;"
                        + "try {  *EventInstance* = new CustomEvent('*EventName*', { detail: tripWebviewCustomEventDetail });} catch (e) "
                        + "{  *EventInstance* = document.createEvent('CustomEvent');  *EventInstance*.initCustomEvent('*EventName*', false, true, tripWebviewCustomEventDetail);};"
                        + "*EventInstance*.preventDefault = function () {  Object.defineProperty(this, 'defaultPrevented', {get: function () {"
                        + "return true;}});};document.dispatchEvent(*EventInstance*);";
            }
            // A variable name such as WVEvent_1700000000000 gives each dispatch its own global, so
            // two events fired in different milliseconds do not share an instance.
            String eventInstance = "WVEvent_" + System.currentTimeMillis();
            script = script.replace("*EventInstance*", eventInstance);
            // The placeholder includes its quotes, and JSON.toJSONString supplies quoted, escaped
            // text in their place.
            script = script.replace("'*EventName*'", JSON.toJSONString(name));
            // The param is substituted last, so placeholder-like text inside the param is left as
            // it is.
            script = script.replace("*JSON_EVENT_PARAM*", param);
            evaluateJavascript(script, resultCallback);
        }
    }

    public String getCustomInjectScript() {
        return customInjectScript;
    }

    public ICustomViewAdapter getCustomViewAdapter() {
        return customViewAdapter;
    }

    public DebugHelper getDebugHelper() {
        return debugHelper;
    }

    public IErrorAdapter getErrorAdapter() {
        return errorAdapter;
    }

    /**
     * Builds the per-page globals in order: status bar height in dp (e.g. 72 px at density 3.0
     * gives 24), the navigation start time, the mix-view environment, the multi-tab flag, the
     * bridge and the custom script. They are joined with newlines. On any throwable an empty
     * string is returned, so nothing is injected.
     */
    public String getInjectScript() {
        try {
            long startTime = System.currentTimeMillis();
            // Without _fli_nav_time the start is now, so the logged init time is about 0.
            if (navParams != null && navParams.containsKey("_fli_nav_time")) {
                startTime = navParams.getLong("_fli_nav_time");
            }
            LogHelper.debug("getInjectScript", "initTime: " + (System.currentTimeMillis() - startTime));
            List<String> scripts = new ArrayList<>();
            scripts.add(String.format("window.__STATUS_BAR_HEIGHT__=%d;", (int) (StatusBarUtils.getStatusBarHeight(getContext()) / UiUtils.getDensity(getContext()))));
            scripts.add(String.format("window._fli_routerNavTime=%d;", startTime));
            if (H5Utils.isMixViewUrl(currentUrl) || ConfigHelper.isMixviewWhitelisted(currentUrl)) {
                scripts.add("window.__mix_view_environment__={methodChannelAvailable:true,availableTypes:{wvlivevideo:[],wvvideo:[]},matchType:'name',isForAppX:'no'};");
            }
            //判断是否多webview
            if (navParams != null && !TextUtils.isEmpty(navParams.getString("_fli_multi_tab"))) {
                scripts.add("window._fli_multi_tab=true;");
            }
            scripts.add(getInjectBridgeJs());
            if (!TextUtils.isEmpty(customInjectScript)) {
                scripts.add(customInjectScript);
            }
            return TextUtils.join("\n", scripts);
        } catch (Throwable t) {
            LogHelper.errorWithThrowable("getInjectScript", t.getMessage(), t);
        }
        return "";
    }

    public JsBridge getJsBridgeManager() {
        return jsBridge;
    }

    public ILoadStateAdapter getLoadStateAdapter() {
        return loadStateAdapter;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    public int[] getMoveArea() {
        return moveArea;
    }

    /**
     * Relies on webViewClient, which initWebView always creates.
     */
    public long getPageloadTime() {
        return webViewClient.getLoadDuration();
    }

    public String getPopInfoContent() {
        return popInfoContent;
    }

    public String getPopResourceContent() {
        return popResourceContent;
    }

    public Object getPoplayerPerformance() {
        return poplayerPerformance;
    }

    /**
     * Returns the live list so callers can add URLs; it is cleared on attach.
     */
    public List<String> getPreRenderTrackUrl() {
        return preRenderTrackUrls;
    }

    public IProgressChangedAdapter getProgressChangedAdapter() {
        return progressChangedAdapter;
    }

    public IRequestIntercept getRequestIntercept() {
        return requestIntercept;
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    @Override
    public IUIAdapter getUIAdapter() {
        return uiAdapter;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    /**
     * Asks the superclass only on a thread named "main". Otherwise, or when the result is null or
     * about:blank, currentUrl is returned, so background callers get the last http URL.
     */
    @Override
    public String getUrl() {
        String url = null;
        try {
            String currentThreadName = Thread.currentThread().getName();
            if ("main".equals(currentThreadName)) {
                url = super.getUrl();
            }
        } catch (Exception e) {
            LogHelper.warn("getUrl", "getUrl error: " + e.getMessage());
        }
        if (url == null || "about:blank".equals(url)) {
            url = currentUrl;
        }
        return url;
    }

    @Override
    public String getUserAgentString() {
        return userAgent;
    }

    @Override
    public boolean isPoplayer() {
        return isPoplayer;
    }

    public boolean isMovePoplayer() {
        return isMovePoplayer;
    }

    public boolean isMoveX() {
        return isMoveX;
    }

    public boolean isMoveY() {
        return isMoveY;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public boolean isPageFinish() {
        return isPageFinish;
    }

    public boolean isPreRender() {
        return preRender;
    }

    /**
     * Any core type other than CORE_TYPE_ANDROID counts as UC.
     */
    public boolean isSupportUC() {
        return getCurrentViewCoreType() != WebView.CORE_TYPE_ANDROID;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        onUrlChanged(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        onUrlChanged(url);
        super.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22) {
            chromeClient.completeChooseFile(resultCode, data);
        } else if (requestCode == 21) {
            chromeClient.completeCameraChoose(resultCode, data);
        } else if (requestCode == 11) {
            chromeClient.completeChoosePicture(resultCode, data);
        } else {
            if (jsBridge != null) {
                jsBridge.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loginHelper == null) {
            loginHelper = new LoginHelper(this);
        }
        loginHelper.registerListener();
        replayPendingActions();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        loginHelper.unregisterListener();
    }

    public void onGotoDataReset(Bundle data) {
        if (jsBridge != null) {
            jsBridge.onGotoDataReset(data);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        //如果不是透明就调用父类的方法
        if (isTransparent) {
            if (isMovePoplayer) {
                return true;
            }
            try {
                if (255 == penetrateAlpha) {
                    return false;
                }

                if (0 == penetrateAlpha) {
                    return true;
                }
                //获取触摸点
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (x < 0 || y < 0) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The drawing cache is read in software mode; afterwards the layer type is set
                    // to hardware, whatever it was before.
                    if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    refreshDrawingCache();
                    Bitmap bitmap = getDrawingCache();
                    penetrating = false;

                    if (x > bitmap.getWidth() || y > bitmap.getHeight()) {
                        return true;
                    }

                    //拿到触摸点颜色
                    int alpha = Color.alpha(bitmap.getPixel(x, y));

                    // With the default 204, a pixel of alpha below 51 gives touchAlpha above 204,
                    // and the touch is intercepted. A pixel of alpha 51 or more marks the gesture
                    // as penetrating and is not intercepted.
                    int touchAlpha = 255 - alpha;
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    if (touchAlpha > penetrateAlpha) {
                        //是响应式触摸点
                        return true;
                    } else {
                        //是透传触摸事件
                        penetrating = true;
                        return false;
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    // 按下点未透传时拦截后续移动事件
                    return !penetrating;
                }
                return false;
            } catch (Throwable throwable) {
                return true;
            }
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public void onPause() {
        if (jsBridge != null) {
            jsBridge.onPause();
        }
        fireEvent("visibilitychange", "{'hidden':1}");
        super.onPause();
    }

    @Override
    public void onResume() {
        if (jsBridge != null) {
            jsBridge.onResume();
        }
        fireEvent("WV.Resume", "''");
        fireEvent("visibilitychange", "{'hidden':0}");
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMovePoplayer) {
            super.onTouchEvent(event);
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downRawX = lastRawX = (int) event.getRawX();
                    downRawY = lastRawY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();
                    // Each move shifts the view by the raw delta since the previous event. An axis
                    // that is disabled contributes 0.
                    int dx = isMoveX ? (currentRawX - lastRawX) : 0;
                    int dy = isMoveY ? (currentRawY - lastRawY) : 0;
                    int left = getLeft() + dx;
                    int top = getTop() + dy;
                    if (isMoveX) {
                        if (null != moveArea) {
                            // Clamped so the whole view stays inside moveArea. For example, with
                            // moveArea {0,100,1080,1920} and a width of 300, left stays between 0
                            // and 780.
                            if (left < moveArea[0]) {
                                left = moveArea[0];
                            } else if (left > moveArea[2] - getWidth()) {
                                left = moveArea[2] - getWidth();
                            }
                        }
                    }
                    if (isMoveY) {
                        if (null != moveArea) {
                            if (top < moveArea[1]) {
                                top = moveArea[1];
                            } else if (top > moveArea[3] - getHeight()) {
                                top = moveArea[3] - getHeight();
                            }
                        }
                    }
                    int right = left + getWidth();
                    int bottom = top + getHeight();
                    layout(left, top, right, bottom);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP: {
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();
                    // A release within touchSlop of the down point on both axes counts as a tap. A
                    // synthetic DOWN at the same local point, followed by the real UP, is sent to
                    // each child from the top-most down.
                    if (Math.abs(currentRawX - downRawX) < touchSlop && Math.abs(currentRawY - downRawY) < touchSlop) {
                        MotionEvent childEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                        for (int i = getChildCount() - 1; i >= 0; i--) {
                            View child = getChildAt(i);
                            child.dispatchTouchEvent(childEvent);
                            child.dispatchTouchEvent(event);
                        }
                    }
                    break;
                }
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Rebuilds only when dispatchDraw has run since the last rebuild, which avoids redrawing the
     * whole view on every ACTION_DOWN.
     */
    private void refreshDrawingCache() {
        if (!drawingCacheDirty) {
            return;
        }
        destroyDrawingCache();
        buildDrawingCache();
        drawingCacheDirty = false;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        onUrlChanged(url);
        super.postUrl(url, postData);
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void reload() {
        super.reload();
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public Bitmap screenshot() {
        return screenshot(Bitmap.Config.ARGB_8888);
    }

    /**
     * With bridge_jscontext_switch at its default "1", the URL is tested against each regex in the
     * JSON array bridge_jscontext_blacklist. A match means no TripJsContext is added for it.
     * Failures are logged with the URL.
     */
    public void setBridgeJsContext(String url) {
        try {
            if ("1".equals(H5Utils.getStringConfig("bridge_jscontext_switch", "1"))) {
                JSONArray blacklist = JSON.parseArray(H5Utils.getStringConfig("bridge_jscontext_blacklist", ""));
                if (blacklist != null) {
                    for (int i = 0; i < blacklist.size(); i++) {
                        if (StringUtils.matches(url, blacklist.getString(i))) {
                            return;
                        }
                    }
                }
                if (!isDestroied()) {
                    // This runs on every http URL change, and each call adds a new TripJsContext
                    // under the same name __JSContext__ that the bridge script posts to.
                    addJavascriptInterface(new TripJsContext(this), "__JSContext__");
                }
            }
        } catch (Throwable throwable) {
            LogHelper.errorWithThrowable("setBridgeJsContext", url, throwable);
        }
    }

    /**
     * Bypasses onUrlChanged, so no bridge object, network or flag changes follow.
     */
    public void setCurrentUrl(String url, String method) {
        this.currentUrl = url;
        LogHelper.verbose("setCurrentUrl", "Url: " + url + " state : " + method);
    }

    public void setCustomInjectScript(String customInjectScript) {
        this.customInjectScript = customInjectScript;
    }

    public void setCustomViewAdapter(ICustomViewAdapter customViewAdapter) {
        this.customViewAdapter = customViewAdapter;
    }

    public void setErrorAdapter(IErrorAdapter errorAdapter) {
        this.errorAdapter = errorAdapter;
    }

    public void setLoadStateAdapter(ILoadStateAdapter loadStateAdapter) {
        this.loadStateAdapter = loadStateAdapter;
    }

    public void setMoveArea(int[] moveArea) {
        this.moveArea = moveArea;
    }

    public void setMovePoplayer(boolean canMove) {
        this.isMovePoplayer = canMove;
    }

    public void setMoveX(boolean moveX) {
        this.isMoveX = moveX;
    }

    public void setMoveY(boolean moveY) {
        this.isMoveY = moveY;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.mOnScrollChangedListener = listener;
    }

    @Override
    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * Out-of-range values are clamped: 300 becomes 255 and -5 becomes 0.
     */
    public void setPenetrateAlpha(int penetrateAlpha) {
        this.penetrateAlpha = penetrateAlpha;
        if (this.penetrateAlpha > 255) {
            this.penetrateAlpha = 255;
        } else if (this.penetrateAlpha < 0) {
            this.penetrateAlpha = 0;
        }
    }

    public void setPopInfoContent(String popInfoContent) {
        this.popInfoContent = popInfoContent;
    }

    public void setPopResourceContent(String popResourceContent) {
        this.popResourceContent = popResourceContent;
    }

    /**
     * Being a pop layer also sets transparency, so setPoplayer(false) turns the background white.
     */
    public void setPoplayer(boolean poplayer) {
        isPoplayer = poplayer;
        setTransparent(poplayer);
    }

    public void setPoplayerPerformance(Object poplayerPerformance) {
        this.poplayerPerformance = poplayerPerformance;
    }

    /** The URC cache manifest of the page (set when the page navigates). */
    private mivevan.android.unicorn.urc.CacheManifest manifest;

    public mivevan.android.unicorn.urc.CacheManifest getManifest() {
        return manifest;
    }

    public void setManifest(mivevan.android.unicorn.urc.CacheManifest manifest) {
        this.manifest = manifest;
    }

    /** A resource of the page from the URC cache, null when it holds none. */
    public Object getCacheObject(String url) {
        return mivevan.android.unicorn.urc.ResourceManager.getInstance().getCacheObject(url);
    }

    /**
     * Also sets the UC extension's pre-render flag when the UC core is in use.
     */
    public void setPreRender(boolean preRender) {
        this.preRender = preRender;
        UCExtension ucExtension = getUCExtension();
        if (ucExtension != null) {
            ucExtension.setIsPreRender(preRender);
        }
    }

    public void setProgressChangedAdapter(IProgressChangedAdapter progressChangedAdapter) {
        this.progressChangedAdapter = progressChangedAdapter;
    }

    public void setRequestIntercept(IRequestIntercept requestIntercept) {
        this.requestIntercept = requestIntercept;
    }

    /**
     * Takes effect at the next getUseAliNetwork call, for all instances.
     */
    public static void setUseAliNetwork(boolean state) {
        useAliNetwork = state;
    }

    public void setSnapshot(boolean snapshot) {
        isSnapshot = snapshot;
    }

    public void setTrackAdapter(ITrackAdapter trackAdapter) {
        this.trackAdapter = trackAdapter;
    }

    public void setTransparent(boolean transparent) {
        this.isTransparent = transparent;
        if (transparent) {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    public void setUIAdapter(IUIAdapter uiAdapter) {
        this.uiAdapter = uiAdapter;
    }

    /**
     * Affects only instances constructed afterwards.
     */
    public static void setUseSystemWebView(boolean enabled) {
        useSystemWebView = enabled;
    }

    /**
     * Waits 1000 ms on the main handler, then stores the screenshot under getUrl(). type is only
     * logged. A destroy before then drops the save.
     */
    public void snapshot(final int type) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.debug("snapshot", "type: " + type);
                Bitmap screen = screenshot();
                ScreenCacheManager.getInstance().saveScreen(getUrl(), screen);
            }
        }, 1000L);
    }

    public void switchMessage(String methodUrl, String paramsJson) {
        // The params object is shared by buildCallContext, which may change it, the callbacks and
        // the pre-render header step.
        JSONObject params = JSON.parseObject(paramsJson);
        final JsCallMethodContext jsCallMethodContext = buildCallContext(methodUrl, params);
        jsCallMethodContext.successCallback = new JsCallback() {
            @Override
            public void onResult(String result) {
                // success_callback is preferred over callback_command. If neither is present the
                // name stays null, and callJsFunction ignores an empty name.
                String callback = null;
                //兼容老的写法
                if (params != null && params.containsKey("success_callback")) {
                    callback = params.getString("success_callback");
                } else if (params != null && params.containsKey("callback_command")) {
                    callback = params.getString("callback_command");
                }
                call2Js(callback, result);
                if (getTrackAdapter() != null) {
                    // Reports 1 with no detail on success; the fail callback reports 2 with the
                    // result.
                    getTrackAdapter().sendErrorEvent(jsCallMethodContext.methodName, 1, null);
                }
                // In snapshot mode, the first successful mtop-sign callback triggers one delayed
                // screenshot.
                if (isSnapshot && !loadScreenshotTriggered && isMtopSignUrl(methodUrl)) {
                    loadScreenshotTriggered = true;
                    snapshot(2);
                }
            }
        };
        jsCallMethodContext.failCallback = new JsCallback() {
            @Override
            public void onResult(String result) {
                String callback = null;
                if (params != null && params.containsKey("fail_callback")) {
                    callback = params.getString("fail_callback");
                }
                call2Js(callback, result);
                if (getTrackAdapter() != null) {
                    getTrackAdapter().sendErrorEvent(jsCallMethodContext.methodName, 2, result);
                }
            }
        };

        //如果页面还需要预载就需要拦截一些方法
        if (preRender) {
            // Queued calls keep their callbacks, so their results still reach the page after
            // replay on attach.
            if (queueTaskJsApiList.contains(jsCallMethodContext.methodName)) {
                pendingJsCalls.add(jsCallMethodContext);
                return;
            } else if (isMtopSignUrl(methodUrl)) {
                //add prerender flag
                JSONObject headers;
                if (jsCallMethodContext.params.containsKey("headers")) {
                    // Existing headers are reparsed from their string form, so both a nested
                    // object and a JSON string are merged before prerender is set to "1".
                    headers = JSON.parseObject(jsCallMethodContext.params.get("headers").toString());
                } else {
                    headers = new JSONObject();
                }
                headers.put("prerender", "1");
                jsCallMethodContext.params.put("headers", headers);
            }
        }

        jsBridge.callMethod(jsCallMethodContext.methodName, jsCallMethodContext.params, jsCallMethodContext.successCallback, jsCallMethodContext.failCallback);
    }

    /**
     * The UC path tries first, sizing the bitmap to the visible rect. If UC is missing, destroyed
     * or the snapshot fails, it uses capturePicture, capped at the screen height and always
     * ARGB_8888. Errors are logged and may leave the result null.
     */
    public Bitmap screenshot(Bitmap.Config config) {
        Bitmap bitmap = null;
        String type = "";
        long startTime = System.currentTimeMillis();
        try {
            UCExtension ucExtension = getUCExtension();
            if (ucExtension != null && !isDestroied()) {
                Rect rect = new Rect();
                getLocalVisibleRect(rect);
                if (rect.right > 0 && rect.bottom > 0) {
                    Bitmap ucBitmap = Bitmap.createBitmap(rect.right,rect.bottom, config);
                    if (ucExtension.getCurrentPageSnapshot(rect, rect, ucBitmap, true, 1)) {
                        type = "uc";
                        bitmap = ucBitmap;
                    }
                }
            }

            if (bitmap == null) {
                Picture picture = capturePicture();
                int realScreenHeight = 0;
                int picHeight = picture.getHeight();
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // For example, a picture 5000 px tall on a 2340 px screen gives 2340. A picture no
                // taller than the screen, or a screen height of 0, keeps the picture height.
                if (screenHeight > 0 && picHeight > screenHeight) {
                    realScreenHeight = screenHeight;
                } else {
                    realScreenHeight = picHeight;
                }
                Bitmap systemBitmap = Bitmap.createBitmap(picture.getWidth(), realScreenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(systemBitmap);
                picture.draw(canvas);
                bitmap = systemBitmap;
                type = "system";
            }
            LogHelper.debugFormat("screenshot", "%s, type=%s, 耗时：%d", bitmap != null, type, System.currentTimeMillis() - startTime);
        } catch (Throwable t) {
            LogHelper.errorWithThrowable("screenshot", t.getMessage(), t);
        }
        return bitmap;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        onUrlChanged(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}

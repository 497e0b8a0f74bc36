/*
 * Hosts a web page inside a fragment around a TripWebview, and registers the fragment itself as
 * the webview's error, load-state, UI, custom-view, progress and request-intercept adapter.
 * onCreate resolves the URL and flags from the arguments through initBaseWebViewData. onCreateView
 * inflates the layout and builds the webview, pull container and navigation bar through
 * initBaseView; callers then use loadWebviewUrl, which picks cached SSR HTML, a direct load, or a
 * load checked against the domain whitelist. Page callbacks hide the cached snapshot, the error
 * view and the loading UI on timers posted to one shared H5Handler, which onDestroy clears. Back
 * presses go to the page first as a "WV.Back" event, then to webview history, and otherwise close
 * the page.
 */
package mivevan.android.unicorn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ARManager;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.router.Anim;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.adapter.TitleBarImpl;
import mivevan.android.unicorn.adapter.track.TrackAdapterImpl;
import mivevan.android.unicorn.interfaces.ICustomViewAdapter;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IProgressChangedAdapter;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.ITrackSetter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.page.R;
import mivevan.android.unicorn.refresh.H5PullAdapterImpl;
import mivevan.android.unicorn.refresh.H5PullContainer;
import mivevan.android.unicorn.util.AndroidBug5497Workaround;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.NavgationbarHelper;
import mivevan.android.unicorn.util.SSRCacheManager;
import mivevan.android.unicorn.util.ScreenCacheManager;
import mivevan.android.unicorn.util.WebViewCacheManager;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.webview.ucsdk.MarkerDetector;
import mivevan.android.unicorn.widget.TitleBarLeftComponent;
import mivevan.android.unicorn.widget.TripErrorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers the two-argument constructor. Android recreates fragments through
 * the no-argument constructor, so a URL and title flag passed only through the constructor are not
 * restored after recreation, while values in the arguments bundle are.
 */
@SuppressLint("ValidFragment")
public class BaseWebviewFragment
                                extends Fragment
                                implements TrackUrlParams,
                                OnGotoDataReset,
                                ITrackSetter,
                                IUIAdapter,
                                ICustomViewAdapter,
                                IProgressChangedAdapter,
                                ILoadStateAdapter,
                                IRequestIntercept,
                                IErrorAdapter,
                                TripWebview.OnScrollChangedListener
{
    /**
     * Intent传递参数key define
     */
    public static final String PARAM_URL = "url";
    /**
     * Key for a JSON object string with "test", "prepare" and "release" entries;
     * initBaseWebViewData picks one of them according to the current environment.
     */
    public static final String PARAM_URLS = "urls";

    /**
     * View 本地变量
     */
    protected RelativeLayout mMainView;
    /**
     * Shows a cached bitmap of the page until the real page is drawn. showSnapshotImage looks it
     * up lazily, and hideSnapshotImage fades it out.
     */
    protected ImageView mScreenCacheView;
    protected LinearLayout webviewLayout;
    /**
     * Container for the full-screen custom view when the webview is not on the UC path.
     * onShowCustomView fills it and onHideCustomView empties it.
     */
    protected FrameLayout mVideoFullView;
    protected ViewGroup mBackgroundView;
    /**
     * Either taken from WebViewCacheManager for the current URL or newly created in initBaseView.
     * Most methods use it without a null check, so they expect onCreateView to have run.
     */
    protected TripWebview mWebview;
    /**
     * Points to either the transparent or the default navigation bar from the layout, chosen in
     * initBaseView before initTitleBar uses it.
     */
    protected NavgationbarView mHeaderView;
    protected FrameLayout mTripWebviewErrorView;
    protected H5PullContainer mPullContainer;
    protected WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Non-null exactly while a full-screen custom view is shown. isVideoFullscreen tests it, and
     * onKeyDown uses that to leave video before any navigation.
     */
    protected View mCustomView;
    /**
     * Set by the constructor, possibly replaced from the arguments in initBaseWebViewData, and
     * rewritten by loadUrl and loadData to the URL actually loaded.
     */
    protected String mCurrentUrl = "";
    protected String mSpmCnt = "";
    protected boolean mIsNewActivity = false;
    /**
     * Set when the page has fewer than 60 DOM elements or onError reports "empty_page".
     * checkEmptyScreen consumes it at the next pause.
     */
    protected boolean isCheckEmptyScreen = false;
    private boolean isRawWebview = false;
    /**
     * Raw "enableLoadingView" argument; "yes" in any letter case shows the loading UI at creation.
     */
    private String enableLoadingView = "";
    /**
     * Raw "straightBack" argument; "YES" makes onKeyDown report the back key as consumed.
     */
    protected String straightBack = "";
    private static final int TYPE_ZENVELIX = 0;
    private static final int TYPE_THEME = 1;
    private static final int TYPE_WHITE = 2;
    /**
     * Message code that H5Handler treats as a request to close the page. H5Handler compares
     * against the literal 234, so the two values must change together.
     */
    private final int SIMPLE_ACTIVITY_FINISH = 234;
    /**
     * Marker in the page URL. The text after it, up to the next '&', is handed to
     * H5Utils.prefetch.
     */
    private final String PREFETCH_FLAG = "prefetch=";
    // 当前透明导航地址栏类型
    private static final int NAV_BAR_TYPE = UniApi.getConfigService().getInt("zenvelix_h5_weex_nav_bar_config", "h5", TYPE_WHITE);
    protected boolean isTransparentNavgationbar = false;
    /**
     * Wrapped title-bar back action. onKeyDown calls it directly, so the hardware back key follows
     * the same path as the title-bar icon.
     */
    private OnSingleClickListener mLeftClickListener = null;
    private TitleBarLeftComponent leftComponent;
    protected HashMap<String, String> mUrlParamMap;
    protected boolean mIsTitleShow = true;
    private ITrackAdapter trackAdapter;
    private ProgressBar progressbar;
    /**
     * Set in onCreate. onPageFinished uses it to keep the snapshot up until about one second after
     * creation.
     */
    private long onCreateTime;
    /**
     * Pending task from onPageStarted that hides the error view after 2 s. showWebviewErrorView
     * removes it so that an older page start cannot hide a fresh error.
     */
    protected Runnable hideErrorViewCallback;
    /**
     * Ensures that "WV.PageReady" is fired at most once per fragment for a prerendered webview.
     */
    private boolean isSendPageReadyEvent = false;
    private H5PullAdapterImpl pullAdapter;
    /**
     * Measured only when the transparent bar is used. onScrollChanged treats twice this height as
     * the full fade distance.
     */
    private int titleBarHeight;
    /**
     * Every delayed task and message of this fragment goes through this handler, so onDestroy can
     * cancel all of them with one call.
     */
    private H5Handler handler = new H5Handler(this);
    public BaseWebviewFragment()
    {

    }

    /**
     * The URL given here survives initBaseWebViewData unless the arguments carry "urls", or carry
     * "url" on RELEASE.
     */
    public BaseWebviewFragment(String url, boolean isShowTitle)
    {
        mCurrentUrl = url;
        mIsTitleShow = isShowTitle;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment reachable. A
     * message with what 234 closes the hosting page, and any failure while closing is logged.
     */
    private static class H5Handler extends android.os.Handler {
        private WeakReference<BaseWebviewFragment> fragmentRef;

        public H5Handler(BaseWebviewFragment baseWebviewFragment) {
            this.fragmentRef = new WeakReference<>(baseWebviewFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The fragment has been collected, so the message is dropped with a log entry.
            BaseWebviewFragment fragment = fragmentRef.get();
            if(fragment == null) {
                LogHelper.error("H5Handler", "fragment is null");
                return;
            }
            try {
                if(msg.what == 234) {
                    UniApi.getNavigator().closePage(fragment.getActivity());
                }
            } catch (Throwable ex) {
                LogHelper.errorWithThrowable("handleMessage", ex.getMessage(), ex);
            }
        }
    };

    /**
     * Hides the soft keyboard using the webview's window token. It does nothing when the fragment
     * is detached or the webview has not been built.
     */
    private void closeInputMethodWindow()
    {
        if(getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && mWebview != null) {
                imm.hideSoftInputFromWindow(mWebview.getWindowToken(), 0);
            }
        }
    }

    /**
     *  需要请求焦点的可以将Bundle中加入forceFocus->true强制请求焦点
     */
    private void forceFocus(Bundle bundle) {
        // With forceFocus=true in the bundle, down and up touches request focus. The listener
        // returns false, so the webview still receives and handles the touch itself. Exceptions
        // are only logged.
        try {
            if (bundle != null && bundle.containsKey("forceFocus")) {
                if (bundle.getBoolean("forceFocus")) {
                    mWebview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                                v.requestFocusFromTouch();
                            }
                            return false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("forceFocus", e.getMessage(), e);
        }
    }

    /**
     * Fades the snapshot from opaque to transparent over 300 ms, then drops its image, hides it
     * and dismisses the loading UI. Once the snapshot is gone, later calls from timers,
     * onPageFinished or the back key do nothing.
     */
    private void hideSnapshotImage(){
        if(mScreenCacheView != null && mScreenCacheView.getVisibility() == View.VISIBLE) {
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            fade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(mScreenCacheView != null){
                        // Clearing the drawable releases this view's reference to the cached
                        // bitmap.
                        mScreenCacheView.setImageDrawable(null);
                        mScreenCacheView.setVisibility(View.GONE);
                    }
                    H5Utils.dismissUiHelperForActivity(getActivity());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mScreenCacheView.startAnimation(fade);
        }
    }

    /**
     * Applies title settings derived from the URL and arguments, hides the header when titles are
     * off, and installs the left component with a back listener that asks the page first. It must
     * run after initBaseView has chosen mHeaderView. setLeftClickListener depends on leftComponent
     * created here.
     */
    private void initTitleBar(){
        NavgationbarHelper.applyTitleBarParams(getTitleBar(), mCurrentUrl, this.getArguments());
        if (!mIsTitleShow){
            mHeaderView.setVisibility(View.GONE);
        }

        leftComponent = new TitleBarLeftComponent(getContext());
        leftComponent.initIconFont();
        mHeaderView.setLeftComponent(leftComponent);
        setLeftClickListener(new BackClickListener(true));
    }

    private void loadData(String baseUrl, String data){
        this.mCurrentUrl = baseUrl;
        if(!TextUtils.isEmpty(data)){
            if(!mCurrentUrl.contains("_fli_pressr=true")){
                mCurrentUrl = Uri.parse(mCurrentUrl).buildUpon().appendQueryParameter("_fli_pressr","true").toString();
            }
            mWebview.loadDataWithBaseURL(mCurrentUrl, data, "text/html", "utf-8", null);

            if (mWebview.getTrackAdapter() != null) {
                mWebview.getTrackAdapter().flushTracks();
                Map<String, String> map = new HashMap<>();
                map.put("configUrl", CacheKeyHelper.buildPreloadKey(mCurrentUrl, false));
                map.put("loadUrl", mCurrentUrl);
                UniApi.getUserTracker().trackCommitEvent("ssr_preload_hit", null, map);
            }
        }
    }

    /**
     * Does nothing while the webview is prerendering. Otherwise it builds request headers,
     * possibly switches to a software layer, loads the URL and flushes pending tracks. The network
     * check comes after the load, so it only warns with a toast and does not stop the request.
     */
    private void loadUrl(String url){
        if (mWebview.isPreRender()) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        Bundle bundle = getArguments();
        // The Referer comes from the "_pre" entry of the "ut-map" argument, and only for inner
        // URLs.
        if (null != bundle && bundle.containsKey("ut-map") && H5Utils.isInnerUrl(url)) {
            Object mapObj = bundle.get("ut-map");
            // The instanceof check guards the unchecked cast; the map's values are assumed to be
            // strings.
            if (mapObj != null && mapObj instanceof HashMap) {
                String referUrl = ((HashMap<String, String>) mapObj).get("_pre");
                if (!TextUtils.isEmpty(referUrl)) {
                    headers.put("Referer", referUrl);
                }
            }
        }

        // Client info headers are added only for URLs that match the "ssr_url_whitelist" config
        // list.
        if(ConfigHelper.matchesConfigList("ssr_url_whitelist", url)){
            SSRCacheManager.addClientInfo(getActivity(), headers);
        }

        mCurrentUrl = url;

        if (shouldDisableHardwareRenderInLayer(url)) {
            try {
                mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mWebview.loadUrl(mCurrentUrl, headers);

        if (mWebview.getTrackAdapter() != null) {
            mWebview.getTrackAdapter().flushTracks();
        }
        if (!H5Utils.isNetworkAvailable(getActivity())) {
            UIHelper.showToast(getActivity(), "当前网络环境不佳，请稍后重试～", Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows a cached bitmap for the URL over the webview along with the loading UI, and schedules
     * a hide after 3 s as an upper bound; onPageFinished can hide it sooner. The webview's
     * snapshot flag is set from the URL's snapshot argument, independently of whether a bitmap
     * exists.
     */
    private void showSnapshotImage(){
        //添加快照
        if(ScreenCacheManager.getInstance().hasSnapshotArg(mCurrentUrl)){
            mWebview.setSnapshot(true);
        }
        Bitmap bitmap = ScreenCacheManager.getInstance().getSnapshot(mCurrentUrl);
        if (null != bitmap) {
            if (null == mScreenCacheView) {
                mScreenCacheView = mMainView.findViewById(R.id.iv_fragment_webview_screen_cache);
            }
            mScreenCacheView.setVisibility(View.VISIBLE);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            mScreenCacheView.setImageDrawable(drawable);

            H5Utils.resetUiHelper(getActivity());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSnapshotImage();
                    H5Utils.dismissUiHelperForActivity(getActivity());
                }
            }, 3000);
        }
    }

    /**
     * Shows the close text next to the back icon and widens the left area to 80 dp so both fit.
     * Close ends the whole page instead of stepping back in history.
     */
    private void showTitleBarCloseBtn(){
        leftComponent.showCloseText();
        mHeaderView.setLeftComponentWidth(UiUtils.dip2px(80.0f));
        leftComponent.setCloseClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().closePage(getActivity());
            }
        });
    }

    /**
     * Replaces any existing error child with a new TripErrorView of the given type, and cancels a
     * pending hide from onPageStarted so the new error stays visible. It also dismisses the
     * loading UI and sets a fallback title only when the page has none.
     */
    private void showWebviewErrorView(TripErrorView.ViewType type)
    {
        if (null != mTripWebviewErrorView && mTripWebviewErrorView instanceof ViewGroup) {
            if(mTripWebviewErrorView.getChildCount()>0){
                mTripWebviewErrorView.removeAllViews();
            }
            if (hideErrorViewCallback != null) {
                handler.removeCallbacks(hideErrorViewCallback);
                hideErrorViewCallback = null;
            }
            TripErrorView errorView = new TripErrorView(getContext(), mWebview, type);
            mTripWebviewErrorView.addView(errorView);
            mTripWebviewErrorView.setVisibility(View.VISIBLE);
            H5Utils.dismissUiHelperForActivity(getActivity());
            ITitleBar titleBar = mWebview.getUIAdapter().getTitleBar();
            if (titleBar != null && TextUtils.isEmpty(titleBar.getTitle())) {
                titleBar.setTitle(getString(R.string.webview_error_title));
            }
        }
    }

    /**
     * Runs once per trigger: the flag is cleared before the screenshot. An RGB_565 capture is
     * measured for its share of white, and that ratio is reported with the URL. A failed capture
     * is only logged.
     */
    protected void checkEmptyScreen() {
        if (isCheckEmptyScreen) {
            isCheckEmptyScreen = false;
            Bitmap bitmap = mWebview.screenshot(Bitmap.Config.RGB_565);
            if (null != bitmap) {
                float ratio = H5Utils.detectWhiteScreenRatio(bitmap);
                MonitorUtils.reportEmptyPageRatio(mWebview.getContext(), mCurrentUrl, ratio);
            } else {
                LogHelper.debug("checkEmptyPage", "白屏截图失败");
            }
        }
    }

    /**
     * H5页面检测
     */
    protected void checkHtmlElementCount() {
        // Controlled by the "check_html_element_count" config switch, which defaults to on.
        if (!H5Utils.getBooleanConfig("check_html_element_count", true)) {
            return;
        }
        // Removing before posting keeps at most one pending check, so rapid page starts push it to
        // 3 s after the latest one.
        handler.removeCallbacks(checkElementRunnable);
        handler.postDelayed(checkElementRunnable, 3000);
    }

    /**
     * Counts every DOM element through JavaScript. A count below 60 marks the page for the
     * white-screen check at the next pause: "42" sets the flag, "120" does not. Exceptions from
     * evaluating the script are swallowed.
     */
    private Runnable checkElementRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mWebview.evaluateJavascript("(function() { return document.getElementsByTagName('*').length;})()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogHelper.debug("checkHtmlElementCount", value);
                        if (Integer.parseInt(value) < 60) {
                            isCheckEmptyScreen = true;
                        }
                    }
                });
            } catch (Exception e) {}
        }
    };


    /**
     * With jsBackEnabled, the listener first asks the page through "WV.Back". An answer of "true"
     * means the page handled back itself. Any other answer goes back in webview history when
     * possible and otherwise closes the page. Without JS back, it records "webViewStartTime" with
     * the page load time and closes at once.
     */
    class BackClickListener implements android.view.View.OnClickListener
    {

        final boolean jsBackEnabled;

        BackClickListener(boolean jsBackEnabled)
        {
            this.jsBackEnabled = jsBackEnabled;
        }

        @Override
        public void onClick(View v)
        {
            if (jsBackEnabled) {

                mWebview.fireEvent("WV.Back", "''", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            LogHelper.debug("onBackClickListener", value);
                            if (!value.equals("true")) {
                                if (!mWebview.isDestroied() && mWebview.canGoBack()) {
                                    mWebview.goBack();
                                } else {
                                    popToBack();
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.errorWithThrowable("JS_EVENT_BACK", ex.getMessage(), ex);
                        }
                    }
                });

            } else {
                long timeGap = mWebview.getPageloadTime();
                Map<String, String> args = new HashMap<String, String>();
                args.put("requestUrl", mCurrentUrl);
                args.put("timeGap", "" + timeGap);
                UniApi.getUserTracker().trackCommitEvent("webViewStartTime", null, args);
                popToBack();
            }
        }
    }

    /**
     * Returns null when the fragment is not attached to a FragmentActivity.
     */
    public FragmentManager getActivityFragmentManager() {
        if (getActivity() instanceof FragmentActivity) {
            return getActivity().getSupportFragmentManager();
        }
        return null;
    }

    public ViewGroup getBackgroundView() {
        return mBackgroundView;
    }

    /**
     * The query is stripped, so URLs that differ only in parameters share one page name.
     */
    @Override
    public String getPageName() {
        return H5Utils.stripQuery(mCurrentUrl);
    }

    @Override
    public String getPageSpmCnt() {
        return mSpmCnt;
    }

    @Override
    public String getPageUrl() {
        return mCurrentUrl;
    }

    /**
     * Builds a new wrapper over the current header on each call, so it reflects whichever bar
     * initBaseView selected.
     */
    @Override
    public ITitleBar getTitleBar() {
        return new TitleBarImpl(mHeaderView);
    }

    public TripWebview getWebView() {
        return mWebview;
    }

    /**
     * 初始化AR
     */
    protected void initARMarker() {
        // The AR detector is not registered on the CORE_TYPE_ANDROID core. Registration failures
        // are only logged and reported.
        if (WebView.getCoreType() != WebView.CORE_TYPE_ANDROID) {
            try {
                ARManager.getInstance().registerARDetector("MarkerDetector", MarkerDetector.class.getName());
                LogHelper.debug("initARMarker", "ARManager init success");

                MonitorUtils.commitAlarmSuccess("webar_init_status", null);
            } catch (Throwable e) {
                LogHelper.errorWithThrowable("initARMarker", e.getMessage(), e);
                MonitorUtils.commitAlarmFail("webar_init_status", "0", "webAR初始化失败", null);
            }
        }
    }

    /**
     * Step order matters here. The webview exists before the snapshot and pull container use it,
     * the header is chosen before initTitleBar, and each adapter is set on the webview, replacing
     * those left on a cached instance. Ends by applying URL-driven transparency and background
     * color.
     */
    protected void initBaseView() {
        final Context context = getActivity();

        // Boolean.parseBoolean accepts only "true" in any case; anything else, including a missing
        // param, means false. The setting is static on TripWebview.
        boolean isUseSystemWebView = Boolean.parseBoolean(UniApi.getEnv().getParam("isUseSystemWebView"));
        TripWebview.setUseSystemWebView(isUseSystemWebView);
        TripWebview localWebview = WebViewCacheManager.getInstance().takeWebView(mCurrentUrl);
        if (null != localWebview) {
            mWebview = localWebview;
            // A cached webview was built with another context, so it is repointed to this activity
            // before use.
            H5Utils.replaceViewContext(mWebview, getActivity());
        } else {
            mWebview = new TripWebview(context, getArguments());
        }

        mWebview.setErrorAdapter(this);
        mWebview.setTrackAdapter(trackAdapter);
        mWebview.setLoadStateAdapter(this);
        mWebview.setUIAdapter(this);
        mWebview.setCustomViewAdapter(this);
        mWebview.setProgressChangedAdapter(this);
        mWebview.setRequestIntercept(this);

        // Called right after the webview exists, so a cached image covers the blank page while it
        // loads.
        showSnapshotImage();

        mPullContainer = mMainView.findViewById(R.id.container_webview_pull);
        mPullContainer.setContentView(mWebview);
        pullAdapter = new H5PullAdapterImpl(mWebview, mPullContainer);
        mPullContainer.setPullAdapter(pullAdapter);

        NavgationbarView transparentNavbar = mMainView.findViewById(R.id.transparent_robust_navgationbar);
        // 默认
        NavgationbarView normalNavbar = mMainView.findViewById(R.id.common_default_navgationbar);

        // Both bars get the same settings, so choosing either one later keeps the same look. Type
        // 0 uses the ZENVELIX background, type 1 uses white with theme, and any other value uses
        // white without theme.
        switch (NAV_BAR_TYPE) {
            case TYPE_ZENVELIX:
                transparentNavbar.setBackgroundType(NavgationbarView.BackgroundType.ZENVELIX);
                normalNavbar.setBackgroundType(NavgationbarView.BackgroundType.ZENVELIX);
                transparentNavbar.disableTheme();
                normalNavbar.disableTheme();
                break;

            case TYPE_THEME:
                transparentNavbar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
                normalNavbar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
                transparentNavbar.enableTheme();
                normalNavbar.enableTheme();
                break;

            case TYPE_WHITE:
            default:
                transparentNavbar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
                normalNavbar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
                transparentNavbar.disableTheme();
                normalNavbar.disableTheme();
                break;
        }

        // The transparent bar replaces the default one, registers this fragment for scroll events
        // so onScrollChanged can fade the header, and records the bar height used for that fade.
        if(isTransparentNavgationbar) {
            mHeaderView = transparentNavbar;
            mHeaderView.setVisibility(View.VISIBLE);
            mMainView.findViewById(R.id.common_default_navgationbar).setVisibility(View.GONE);
            mHeaderView.setShowNavigationView();

            mHeaderView.enableTransparent(true);
            mWebview.setOnScrollChangedListener(this);

            titleBarHeight = mHeaderView.getNavationBarHeight();
        }else {
            mHeaderView = normalNavbar;
        }

        webviewLayout = (LinearLayout) mMainView.findViewById(R.id.ll_fragment_webview_content);
        mVideoFullView = (FrameLayout) mMainView.findViewById(R.id.mVideoFullView);
        mTripWebviewErrorView = (FrameLayout) mMainView.findViewById(R.id.layout_webview_network_error);
        initTitleBar();

        // Two clicks within 500 ms on the header fire "WV.StatusBar.Click" to the page.
        mHeaderView.getView().setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (null != mWebview) {
                    mWebview.fireEvent("WV.StatusBar.Click", "");
                }
            }
        });
        progressbar = (ProgressBar) mMainView.findViewById(R.id.pb_fragment_webview_load_progress);
        // The bar is visible only for a raw webview, which matches onProgressChanged updating it
        // only in that case.
        if (!isRawWebview) {
            progressbar.setVisibility(View.GONE);
        } else {
            progressbar.setVisibility(View.VISIBLE);
        }
        mBackgroundView= (ViewGroup) mMainView.findViewById(R.id.mFullHolderView);

        forceFocus(getArguments());
        // onCreateView may replace this soft input mode depending on the webview core.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // "_fli_background_transparent=true" in the URL makes the webview and root transparent and
        // hides the header.
        String transparent = Uri.parse(mCurrentUrl).getQueryParameter("_fli_background_transparent");
        if ("true".equals(transparent)) {
            mWebview.setTransparent(true);
            mMainView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mHeaderView.setVisibility(View.GONE);
        }
        // 配置背景色
        if (mUrlParamMap != null && mUrlParamMap.containsKey("webViewBackgroundColor")) {
            // The value is left-padded with zeros to six hex digits before '#' is added, so "fff"
            // becomes #000fff, not #ffffff. Longer values pass through unchanged, so eight-digit
            // ARGB works. Invalid strings make Color.parseColor throw, and that is logged.
            try {
                String webViewBackgroundColor = mUrlParamMap.get("webViewBackgroundColor");
                if (!TextUtils.isEmpty(webViewBackgroundColor)) {
                    int gap = 6 - webViewBackgroundColor.length();
                    if (gap > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < gap; i++) {
                            sb.append("0");
                        }
                        webViewBackgroundColor = sb.toString() + webViewBackgroundColor;
                    }
                    int color = Color.parseColor("#" + webViewBackgroundColor);
                    mWebview.setBackgroundColor(color);
                    mMainView.setBackgroundColor(color);
                }
            } catch (Exception e) {
                LogHelper.error("webViewBackgroundColor", e.getMessage());
            }
        }
    }

    /**
     * URL resolution works as follows. "urls" gives "test" on DAILY and "prepare" on PRECAST,
     * falling back to "release" when that entry is empty or on RELEASE. "url" then wins only when
     * the URL is still empty or on RELEASE. On DAILY with {"test":"t","release":"r"} and url "u",
     * the result is "t"; on RELEASE it is "u". Any exception skips the remaining setup and is
     * logged.
     */
    protected void initBaseWebViewData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            try {
                mIsNewActivity = bundle.getBoolean("isNewActivity");

                EnvConstant env = UniApi.getEnv().getEnvConstant();
                // 多环境配置
                if (bundle.containsKey(PARAM_URLS)) {
                    JSONObject jsonUrls = JSON.parseObject(bundle.getString(PARAM_URLS).trim());
                    if(env == EnvConstant.DAILY){
                        mCurrentUrl = jsonUrls.getString("test");
                    }else if(env == EnvConstant.PRECAST){
                        mCurrentUrl = jsonUrls.getString("prepare");
                    }

                    if (TextUtils.isEmpty(mCurrentUrl) || env == EnvConstant.RELEASE) {
                        mCurrentUrl = jsonUrls.getString("release");
                    }
                }

                if (bundle.containsKey(PARAM_URL)) {
                    if(TextUtils.isEmpty(mCurrentUrl) || env == EnvConstant.RELEASE) {
                        mCurrentUrl = bundle.getString(PARAM_URL).trim();
                    }
                }

                LogHelper.debug("initBaseWebViewData", "h5新的页面开始了 新传入的url：" + mCurrentUrl);

                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    if (mCurrentUrl.contains(PREFETCH_FLAG)) {
                        String prefetchUrl = mCurrentUrl.substring(mCurrentUrl.indexOf(PREFETCH_FLAG) + PREFETCH_FLAG.length());
                        if (prefetchUrl.contains("&")) {
                            prefetchUrl = prefetchUrl.substring(0, prefetchUrl.indexOf("&"));
                        }
                        H5Utils.prefetch(prefetchUrl, StaticContext.getContext());
                    }
                }

                // "bridge_mode=horizontal" requests landscape. Any other value, or parameters that
                // fail to parse, gives portrait.
                mUrlParamMap = H5Utils.parseUrlParams(mCurrentUrl);
                if (mUrlParamMap != null) {
                    if (mUrlParamMap.containsKey("bridge_mode") && "horizontal".equals(mUrlParamMap.get("bridge_mode"))) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                isRawWebview = bundle.getBoolean("raw_webview", false);

                enableLoadingView = bundle.getString("enableLoadingView");
                if (!TextUtils.isEmpty(enableLoadingView)) {
                    if ("yes".equalsIgnoreCase(enableLoadingView)) {
                        H5Utils.resetUiHelper(getActivity());
                    }
                }
                straightBack = bundle.getString("straightBack");
                // "_fli_navbar_transparent=true" selects the transparent bar. It must be decided
                // here because initBaseView reads it later.
                if ("true".equals(mUrlParamMap.get("_fli_navbar_transparent"))) {
                    isTransparentNavgationbar = true;
                }
                // The loading UI can also be enabled from the URL with "true", "yes" or "YES".
                if (StringUtils.equalsAny(mUrlParamMap.get("enableLoadingView"), "true", "yes", "YES")) {
                    H5Utils.resetUiHelper(getActivity());
                }
            } catch (Exception e) {
                LogHelper.errorWithThrowable("initBaseWebViewData", e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isImmersedTitlebar()
    {
        return isTransparentNavgationbar;
    }

    /**
     * True while a custom full-screen view is attached, as tracked by onShowCustomView and
     * onHideCustomView.
     */
    public boolean isVideoFullscreen()
    {
        return null != mCustomView;
    }

    /**
     * Load webview url。
     * @param url
     */
    public void loadWebviewUrl(String url)
    {
        // Asset URLs and raw webviews load directly, and cached SSR HTML goes through loadData.
        // Any other URL gets an https prefix and a whitelist check. An unlisted domain, unless the
        // "h5BlackList" param is true, raises an alarm and a warning dialog whose cancel closes
        // the page, and nothing is loaded. Rewrite errors are logged, and the partly rewritten URL
        // is still loaded.
        try{
            if (null == mWebview || mWebview.isPreRender() || TextUtils.isEmpty(url)) {
                return ;
            }
            Bundle bundle = getArguments();
            if (url.startsWith("file:///android_asset") || (bundle != null && bundle.getBoolean("raw_webview", false))) {
                loadUrl(url);
            } else {
                String html = SSRCacheManager.getInstance().getCachedSsr(url);
                if (!TextUtils.isEmpty(html)) {
                    loadData(url, html);
                } else {
                    String pageUrl = H5Utils.addHttpsPrefix(url);
                    DomainConfig.White white = DomainManager.getInstance().getWhiteDomain(pageUrl);
                    if (white == null && !Boolean.parseBoolean(UniApi.getEnv().getParam("h5BlackList"))) {
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("pageUrl", mCurrentUrl);
                        MonitorUtils.commitAlarmFail("external_page_show_dialog", "-1", "",  args);
                        String message = H5Utils.getStringConfig("black_url_alert_msg", "此页面不受我们控制哦，请注意安全。");
                        if (H5Utils.isDebugMode()) {
                            message += pageUrl;
                        }

                        UIHelper helper = new UIHelper(getActivity());
                        helper.showAlertDialog("安全提醒", message, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        popToBack();
                                    }
                                }, null, null);
                        return;
                    }

                    try {
                        Uri webUrl = Uri.parse(pageUrl);
                        if (white.https == 1 && "http".equalsIgnoreCase(webUrl.getScheme())) {
                            pageUrl = webUrl.buildUpon().scheme("https").build().toString();
                        }
                        if (H5Utils.matchesConfigList("h5_online", pageUrl)) {
                            pageUrl = Uri.parse(pageUrl).buildUpon().appendQueryParameter("_fli_online", "true").toString();
                        }
                        // Parameters from the arguments bundle are appended last, after the scheme
                        // upgrade and the "_fli_online" marker.
                        pageUrl = H5Utils.appendUrlParams(getActivity(), pageUrl, bundle);
                    } catch (Throwable e) {
                        LogHelper.errorWithThrowable("loadWebviewUrl", pageUrl, e);
                    }

                    loadUrl(pageUrl);
                }
            }
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("loadWebviewUrl", url, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go to the webview, which is expected to exist.
        mWebview.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are parsed before the track adapter is built, so it receives the resolved
        // URL rather than the constructor's.
        onCreateTime = System.currentTimeMillis();
        initBaseWebViewData();
        trackAdapter = new TrackAdapterImpl(getActivity(), mCurrentUrl, getArguments());
        trackAdapter.onCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Any exception during view setup closes the page, but the inflated root is still returned
        // to the framework.
        mMainView = (RelativeLayout) inflater.inflate(R.layout.fragment_webview, container, false);

        try {
            initBaseView();
            // Tracking is paused right after setup, and debug mode follows whether the webview is
            // prerendering.
            if (mWebview.getTrackAdapter() != null) {
                mWebview.getTrackAdapter().pauseTracking();
                mWebview.getTrackAdapter().setDebugMode(mWebview.isPreRender());
            }

            // The CORE_TYPE_U4 core uses pan mode. All other cores use resize together with
            // AndroidBug5497Workaround. This overrides the soft input mode set in initBaseView.
            if (mWebview.getCurrentViewCoreType() == WebView.CORE_TYPE_U4) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                AndroidBug5497Workaround.assistActivity(getActivity());
            }
            initARMarker();
        } catch (Exception e) {
            LogHelper.errorWithThrowable("onViewCreated", e.getMessage(), e);
            popToBack();
        }
        return mMainView;
    }

    /**
     * Hides the keyboard while the webview is still alive, ends tracking, destroys the webview,
     * reports RESULT_CANCELED and drops this URL's SSR cache. It then removes every handler task
     * and message so that delayed work cannot touch the destroyed webview.
     */
    @Override
    public void onDestroy()
    {
        closeInputMethodWindow();
        if (null != mWebview) {
            if (mWebview.getTrackAdapter() != null) {
                mWebview.getTrackAdapter().onDestory();
            }
            mWebview.destroy();
        }
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
        SSRCacheManager.getInstance().removeSsrCache(mCurrentUrl);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        LogHelper.debug("onDestroy", "h5页面结束了" + mCurrentUrl);
    }

    /**
     * "empty_page" only flags the white-screen check and never shows the error view. For the page
     * currently loaded, a degrade-whitelist rewrite closes this page and opens the replacement
     * with no animation after tracking "ssr_degrde". Otherwise the error view appears unless the
     * URL matches "show_error_blacklist".
     */
    @Override
    public void onError(final String url, String errorType, String errorValue)
    {
        LogHelper.warnFormat("onError", "url=%s, type=%s, value=%s", url, errorType, errorValue);

        if ("empty_page".equals(errorType)) {
            isCheckEmptyScreen = true;
        }

        if (TextUtils.equals(H5Utils.stripQuery(mWebview.getUrl()), H5Utils.stripQuery(url))) {
            String loadUrl = ConfigHelper.rewriteByDegradeWhitelist(mCurrentUrl);
            if (!TextUtils.isEmpty(loadUrl)) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("loadUrl", mCurrentUrl);
                args.put("configUrl", loadUrl);
                args.put("errorCode", errorType);
                args.put("errorMsg", errorValue);
                UniApi.getUserTracker().trackCommitEvent("ssr_degrde", null, args);

                UniApi.getNavigator().closePage(getActivity());
                UniApi.getNavigator().openPage(getActivity(), loadUrl, null, Anim.none);
            } else if (!"empty_page".equals(errorType) && !H5Utils.matchesConfigList("show_error_blacklist", url)) {
                showWebviewErrorView(TripErrorView.ViewType.NET_ERROR);
            }
        }
        if (mWebview.getDebugHelper() != null) {
            mWebview.getDebugHelper().addError(url, errorType, errorValue);
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        mWebview.onGotoDataReset(data);

    }

    /**
     * On the UC path it only notifies the callback and clears the reference. Otherwise it detaches
     * and hides the view first. The early return when nothing is shown avoids calling a stale
     * callback.
     */
    @Override
    public void onHideCustomView()
    {
        if (mWebview.isSupportUC()) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
        }else {
            if(null == mCustomView){
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mVideoFullView.removeView(mCustomView);
            mCustomView = null;
            mVideoFullView.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    /**
     * The host forwards key presses here and treats true as consumed. The order is: hide the
     * snapshot, leave full-screen video, then the title-bar back listener that initTitleBar
     * installs, then the straightBack and history checks.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSnapshotImage();
            if (isVideoFullscreen()) {
                onHideCustomView();
                return true;
            }
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick(null);
                return true;
            }
            if (null != mWebview) {
                if ("YES".equals(straightBack)) {
                    return true;
                } else if (mWebview.canGoBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The snapshot hide waits for whatever is left of the first second after onCreate, or 300 ms
     * after that. Elapsed times of 400 ms, 900 ms and 2000 ms give delays of 600 ms, 100 ms and
     * 300 ms. The close button appears once the webview has history.
     */
    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        long delayMillis = 300;
        if (System.currentTimeMillis() - onCreateTime < 1000) {
            delayMillis = 1000 - (System.currentTimeMillis() - onCreateTime);
        }
        LogHelper.debugFormat("onPageFinished", "hideSnapshotImage delayMillis: %d", delayMillis);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSnapshotImage();
                H5Utils.dismissUiHelperForActivity(getActivity());
            }
        }, delayMillis);

        if (mWebview.canGoBack()) {
            showTitleBarCloseBtn();
        }
    }

    /**
     * Each page start schedules hiding the error view after 2 s and restarts the element check. A
     * positive degrade timeout, in seconds, turns a load still below 100 percent into an
     * "ssr_timeout" error; for example, 5 gives a 5000 ms check.
     */
    @Override
    public void onPageStarted(WebView webView, String paramString, Bitmap paramBitmap)
    {
        if (null != mTripWebviewErrorView) {
            hideErrorViewCallback = new Runnable() {
                @Override
                public void run() {
                    mTripWebviewErrorView.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(hideErrorViewCallback, 2000);
        }

        checkHtmlElementCount();
        int timeout = ConfigHelper.getDegradeTimeout(mCurrentUrl);
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebview.getProgress() < 100) {
                        onError(mCurrentUrl, "ssr_timeout", "");
                    }
                }
            }, timeout * 1000);
        }
    }

    /**
     * Skipped when the fragment is not visible. It runs the one-shot white-screen check before
     * pausing the webview. After 3 s it asks whether the body has any HTML, and "false" closes the
     * page. dispatchMessage runs H5Handler at once on this thread instead of queueing. Pending
     * finish messages are removed first.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (!isVisible()) {
            return;
        }
        try
        {
            if (mWebview != null)
            {
                checkEmptyScreen();
                mWebview.onPause();
                if (null == handler) {
                    return;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebview.evaluateJavascript("(function() { return (!!document.body.innerHTML);})()", new ValueCallback<String>()
                            {
                                @Override
                                public void onReceiveValue(String value)
                                {
                                    if (null == handler) {
                                        return;
                                    }

                                    if (handler.hasMessages(SIMPLE_ACTIVITY_FINISH)) {
                                        handler.removeMessages(SIMPLE_ACTIVITY_FINISH);
                                    }

                                    if ("false".equalsIgnoreCase(value)) {
                                        Message msg = Message.obtain();
                                        msg.what = SIMPLE_ACTIVITY_FINISH;
                                        handler.dispatchMessage(msg);
                                    }
                                }
                            });
                        } catch (Exception ex) {

                        }
                    }
                }, 3000);
            }
        }
        catch (Exception e)
        {
            LogHelper.errorWithThrowable("onPause", e.getMessage(), e);
        }
    }

    /**
     * Only a raw webview shows the progress bar, so other modes ignore progress.
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (isRawWebview) {
            progressbar.setProgress(newProgress);
        }
    }

    /**
     * Hides the keyboard and resumes the webview. On the first visible resume of a prerendered
     * webview, it fires "WV.PageReady" with the URL plus the arguments' parameters and an optional
     * referer taken from "ut-map", the same source loadUrl uses.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!isVisible()) {
            return;
        }
        closeInputMethodWindow();
        try
        {
            if (mWebview != null)
            {
                mWebview.onResume();
                if(mWebview.isPreRender() && !isSendPageReadyEvent){
                    isSendPageReadyEvent = true;
                    String url = H5Utils.appendUrlParams(getActivity(), mCurrentUrl, getArguments());
                    JSONObject params = new JSONObject();
                    params.put("url", url);
                    Bundle bundle = getArguments();
                    if (null != bundle && bundle.containsKey("ut-map")) {
                        Object mapObj = bundle.get("ut-map");
                        if (mapObj != null && mapObj instanceof HashMap) {
                            String referUrl = ((HashMap<String, String>) mapObj).get("_pre");
                            if (!TextUtils.isEmpty(referUrl)) {
                                params.put("referer", referUrl);
                            }
                        }
                    }
                    mWebview.fireEvent("WV.PageReady", params.toJSONString());
                }
            }
        }
        catch (Exception e)
        {
            LogHelper.errorWithThrowable("onPageResume", e.getMessage(), e);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        if (isTransparentNavgationbar) {
            // Clamps the vertical offset to the range 0 to twice the bar height and passes the
            // fraction. With a height of 50, t=25 gives 0.25, t=150 gives 1.0 and t=-10 gives 0.
            t = (t < 0) ? 0 : ((t < titleBarHeight * 2) ? t : titleBarHeight * 2);
            float range = (float) t / (titleBarHeight * 2);
            mHeaderView.setTitleBarRangeOffset(range);
        }
    }

    /**
     * On the UC path it only records the view and callback. Otherwise a second view is refused by
     * telling its callback it is hidden at once. The first view is moved into the full-screen
     * container and shown.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback){
        if (mWebview.isSupportUC()) {
            mCustomView = view;
            mCustomViewCallback = callback;
        }else {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            try {
                if (view.getParent() != null) {
                    mVideoFullView.removeView(view);
                }
                mVideoFullView.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mVideoFullView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogHelper.errorWithThrowable("onShowCustomView", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides the keyboard before the navigator closes the hosting page.
     */
    public void popToBack()
    {
        closeInputMethodWindow();
        UniApi.getNavigator().closePage(getActivity());
    }

    /**
     * pullAdapter is created in initBaseView, so this requires the view to have been built.
     */
    @Override
    public void setEnablePullRefresh(boolean enable) {
        pullAdapter.setPullEnabled(enable);
    }

    /**
     * Ignored; getPageName always derives the name from the current URL.
     */
    @Override
    public void setPageName(String pageName) {
    }

    /**
     * Wraps the listener once and installs it both on the title-bar icon and as the target that
     * onKeyDown calls. It is final, so subclasses cannot change this pairing. It needs
     * leftComponent from initTitleBar.
     */
    @Override
    public final void setLeftClickListener(View.OnClickListener clickListener) {
        mLeftClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clickListener.onClick(v);
            }
        };
        leftComponent.setIconClickListener(mLeftClickListener);
    }

    public void setOnScrollChangeListener(TripWebview.OnScrollChangedListener onScrollChangedListener)
    {
        // This replaces the webview's scroll listener, which with a transparent bar is this
        // fragment, so the header fade stops.
        if (mWebview != null) {
            mWebview.setOnScrollChangedListener(onScrollChangedListener);
        }
    }

    @Override
    public void setPullTextColor(int textColor) {
        pullAdapter.setTextColor(textColor);
    }

    @Override
    public void setSpmCnt(String spmCnt){
        // The value read back by getPageSpmCnt.
        mSpmCnt = spmCnt;
        // Also stored in the fragment arguments when they exist, so the value stays with the fragment.
        if (getArguments() != null) {
            getArguments().putString("spm-cnt", mSpmCnt);
        }
    }

    /**
     * Whether to disable hardware rendering on layer
     */
    protected boolean shouldDisableHardwareRenderInLayer(String url) {
        // Samsung models containing "GT-I95" on API 18, as well as the CORE_TYPE_ANDROID core, are
        // drawn with a software layer.
        boolean isVulnerableDevice = Build.MODEL != null && Build.MODEL.contains("GT-I95") && "samsung".equals(Build.MANUFACTURER);
        boolean isVulnerableApi = Build.VERSION.SDK_INT == 18;
        if ((isVulnerableDevice && isVulnerableApi)) {
            return true;
        }

        return WebView.getCoreType() == WebView.CORE_TYPE_ANDROID;
    }

    /**
     * Returns false for every request, so the webview loads everything itself.
     */
    @Override
    public boolean shouldInterceptRequest(String paramString) {
        return false;
    }

    /**
     * Reports the UC core version, or "-1" when UC is not in use, then stops tracking. Without a
     * webview or track adapter it does nothing.
     */
    protected void trackPageLeave() {
        if (null == mWebview || mWebview.getTrackAdapter() == null) {
            return;
        }

        String coreVersion = "-1";
        if (mWebview.isSupportUC()) {
            coreVersion = com.uc.webview.export.Build.CORE_VERSION;
        }
        mWebview.getTrackAdapter().sendCustomEvent("uc_core_version", coreVersion);
        mWebview.getTrackAdapter().stopTracking();
    }

    /**
     * A second click within 500 ms fires onDoubleClick and resets the stored time to 0, so a third
     * click starts a new pair. Clicks at 0, 300 and 600 ms give one double click, at 300 ms.
     */
    abstract class OnDoubleClickListener implements View.OnClickListener {
        private long lastClickTime;
        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 500) {
                onDoubleClick(v);
                lastClickTime = 0;
            } else {
                lastClickTime = clickTime;
            }
        }
        public abstract void onDoubleClick(View v);
    }
}

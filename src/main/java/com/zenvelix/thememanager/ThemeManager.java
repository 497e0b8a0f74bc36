/*
 * Keeps one process-wide navigation-bar theme that is fetched from a remote MTOP API, decides for
 * each page URL whether that theme applies, and hands out ZenvelixTheme snapshots that fall back
 * to built-in defaults. request sends a ThemeNet.Request, and its callback stores the returned
 * ThemeData under dataLock. The callback then runs validateRunnable on a worker thread.
 * validateRunnable compares the first result's id with the last parsed themeId. parseRunnable
 * fills the white lists, themeId, autoEnable and themeJson, then posts to the main thread to
 * notify callbacks or clear the theme. The raw data is persisted as JSON in the "theme_manager"
 * preferences and reloaded when the singleton is built. The static flags are read by both
 * ThemeManager and ZenvelixTheme.
 */
package com.zenvelix.thememanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 换肤管理器
 * ThemeManager 中会缓存有换肤信息。
 * 是否换肤由 {@link #getZenvelixTheme(TripBaseFragment)} 或 {@link #getZenvelixTheme(Context)}
 * 两个方法提供结果。
 */
public final class ThemeManager {

    /**
     * Lazily created singleton, guarded by the class lock in getInstance.
     */
    private static ThemeManager instance;
    /**
     * Global switch changed only through setEnable; hasThemeFromNet and ZenvelixTheme.hasNetTheme
     * both require it.
     */
    private static boolean enabled = true;
    /**
     * Overwritten by parseRunnable from the first result's isAutoEnable; combined with
     * manuallyThemeAvailable in isOpenedTheme and getIsOpenedManuallyTheme.
     */
    private static boolean autoEnable = true;
    /**
     * Persisted under "is_open_manual_theme", restored by loadFromCache, and forced to false by
     * validateRunnable when a different theme id arrives.
     */
    private static boolean manuallyThemeAvailable = false;
    /**
     * True only after a parse yields a non-empty id; ZenvelixTheme.enable copies its current
     * value.
     */
    private static boolean hasValidThemeId = false;

    private boolean initialized = false;

    /**
     * Written and read under dataLock on the network, cache and parse paths; null means no theme
     * is known.
     */
    private volatile ThemeData themeData = null; //网络返回的完整数据
    /**
     * Single lock that serializes every access to themeData across the network callback, the cache
     * worker and the two runnables.
     */
    private final Object dataLock = new Object();

    /**
     * A non-empty value that differs from freshly received data makes validateRunnable reset state
     * before parsing again.
     */
    private String themeId; //缓存themeData对应的id值
    private ThemeData.ResultBean themeResult; //缓存themeData.ResultBean
    /**
     * The white lists hold substrings matched against page URLs when the matching force flag is 0;
     * either list may be null after a reset or clear.
     */
    private List<String> weexWhiteList = new ArrayList<>();
    private List<String> h5WhiteList = new ArrayList<>();
    /**
     * The first result re-serialized into a fastjson tree; ZenvelixTheme treats null as having no
     * network theme.
     */
    private JSONObject themeJson;
    /**
     * Created in init before the cache load starts, so registration is possible right after
     * getInstance.
     */
    private List<ThemeUpdateCallback> callbacks;

    /**
     * Used to move notifications and resets onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last non-empty key passed to the four-argument request; a repeated key skips the call.
     */
    private String requestKey;

    /**
     * init starts the asynchronous cache load, so a new instance may report no theme for a short
     * time.
     */
    private ThemeManager() {
        init();
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Duplicates are not filtered: a callback added twice is notified twice, and each unregister
     * removes one entry.
     */
    public void registerChangeCallback(ThemeUpdateCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterChangeCallback(ThemeUpdateCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Acts only on a real change. Turning on issues a request with no location; turning off clears
     * the theme and notifies callbacks on the caller's thread.
     */
    public void setEnable(boolean enabled) {
        if (ThemeManager.enabled != enabled) {
            ThemeManager.enabled = enabled;
            if (ThemeManager.enabled) {
                //开关打开则回复之前的逻辑
                request(null, null, null);
            } else {
                clearTheme();
                notifyThemeUpdate();
            }
        }
    }

    /**
     * Unlike clearTheme, this keeps themeData and themeResult and leaves the persisted cache
     * alone, so parseRunnable can rebuild from the same data.
     */
    private void resetState() {
        weexWhiteList = null;
        h5WhiteList = null;
        themeJson = null;
        themeId = null;
        hasValidThemeId = false;
    }

    /**
     * Looks up the fragment whose tag equals the name of the top back-stack entry. It returns null
     * when the activity is finishing, the stack is empty or the cast fails (logged).
     */
    private TripBaseFragment findCurrentFragment(FragmentActivity context) {
        if (null != context && !context.isFinishing()) {
            FragmentManager fm = context.getSupportFragmentManager();
            if (null != fm) {
                int backStackCount = fm.getBackStackEntryCount();
                if (backStackCount > 0) {
                    FragmentManager.BackStackEntry backFragment = fm.getBackStackEntryAt(backStackCount - 1);
                    String backFragmentName = backFragment.getName();
                    TripBaseFragment f;
                    try {
                        f = (TripBaseFragment) fm.findFragmentByTag(backFragmentName);
                        return f;
                    } catch (Exception e) {
                        UniApi.getLogger().e("ThemeManager", "获取Fragment错误");
                    }
                }

            }
        }

        return null;
    }

    /**
     * A deep link with scheme "zenvelix" and one of the four web/weex hosts yields its "url"
     * extra; otherwise the URL of the top fragment is used. Any throwable is logged and the result
     * is null.
     */
    private String extractUrl(Context context) {
        if (context != null && context instanceof FragmentActivity) {

            try {
                Intent i = ((FragmentActivity) context).getIntent();
                Uri uri = i.getData();

                if (uri != null && "zenvelix".equals(uri.getScheme()) && Utils.multiEquals(uri.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
                    return i.getStringExtra("url");
                } else {
                    TripBaseFragment fragment = findCurrentFragment((FragmentActivity) context);

                    if (fragment != null) {
                        return extractFragmentUrl(fragment);
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().error("ThemeManager", e);
            }
        }

        return null;
    }

    /**
     * Only fragments whose class sits in the h5container ui package carry a URL, read from the
     * "url" argument; every other fragment gives null.
     */
    private String extractFragmentUrl(TripBaseFragment fragment) {
        if (fragment != null && fragment.getClass().getName().startsWith("com.taobao.trip.h5container.ui")) {
            Bundle data = fragment.getArguments();
            if (data != null) {
                return data.getString("url");
            }
        }

        return null;
    }

    /**
     * Runs on a worker thread, so the theme may not be there yet just after getInstance(). If the
     * cached string can't be parsed, themeData is null and validateRunnable clears the theme. The
     * manual flag is read even when no data is cached.
     */
    private synchronized void loadFromCache() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = FSharedPreferences.getSharedPreferences("theme_manager");
                String v = sp.getString("data", null);

                if (!TextUtils
                    .isEmpty(v)) {
                    UniApi.getLogger().v("ThemeManager", "从缓存读取氛围");

                    synchronized (dataLock) {
                        try {
                            themeData = JSON.parseObject(v, ThemeData.class);
                        } catch (Exception e) {
                            UniApi.getLogger().w("ThemeManager", "从缓存读取氛围失败");
                            themeData = null;
                        }
                    }

                    // Validation runs synchronously on this worker thread and only when text was
                    // cached; with no cached text, no parse happens and the fields keep their
                    // defaults.
                    validateRunnable.run();
                }

                manuallyThemeAvailable = sp.getBoolean("is_open_manual_theme", false);
            }
        });

    }

    /**
     * The flag makes later calls no-ops, so the cache is loaded once per instance.
     */
    private synchronized void init() {
        if (!initialized) {
            initialized = true;
            callbacks = new ArrayList<ThemeUpdateCallback>();

            loadFromCache();
        }
    }

    private boolean containsAnyPattern(String url, List<String> patterns) {
        if (TextUtils.isEmpty(url) || patterns == null || patterns.isEmpty()) {
            return false;
        }
        for (String p : patterns) {
            if (!TextUtils.isEmpty(p) && url.contains(p)) {
                return true;
            }
        }

        return false;
    }

    private boolean shouldUseTheme(String url) {
        // Local copy so the whole check uses one result even if parseRunnable replaces the field
        // meanwhile.
        ThemeData.ResultBean themeResult = this.themeResult;
        if (!TextUtils.isEmpty(url) && themeResult != null && themeResult.getNavbar() != null) {

            switch (classifyUrl(url)) {
                case 0:
                    return false;
                case 1:
                    if (themeResult.getNavbar().getForceAllH5PageEnable() == 0) {
                        return containsAnyPattern(url, h5WhiteList);
                    } else {
                        return true;
                    }
                case 2:
                    if (themeResult.getNavbar().getForceAllWeexPageEnable() == 0) {
                        return containsAnyPattern(url, weexWhiteList);
                    } else {
                        return true;
                    }
            }
        }

        return false;
    }

    /**
     * Each callback runs in its own try, so one failure does not stop the rest; null entries are
     * skipped, and the outer catch logs failures of the iteration itself.
     */
    private void notifyThemeUpdate() {
        try {
            Iterator<ThemeUpdateCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                ThemeUpdateCallback callback = iterator.next();
                if (callback == null) {
                    continue;
                }

                try {
                    callback.onThemeUpdate();
                } catch (Throwable e) {
                    UniApi.getLogger().e("ThemeManager", "single callback error", e);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().error("ThemeManager", e);
        }
    }

    /**
     * themeResult is not cleared here, but themeJson becomes null, which makes hasNetTheme false
     * in later snapshots. The save writes an empty string because themeData is now null.
     */
    public void clearTheme() {
        weexWhiteList = null;
        h5WhiteList = null;
        themeJson = null;
        synchronized (dataLock) {
            themeData = null;
        }
        themeId = null;
        hasValidThemeId = false;

        saveToCache();
    }

    public static boolean isOpenedTheme() {
        return (autoEnable || manuallyThemeAvailable);
    }

    /**
     * The in-memory flag changes at once and is persisted on a worker. Callbacks are notified, via
     * the main thread, only when the flag is turned on.
     */
    public void setManuallyThemeAvailability(boolean manuallyAvailable) {
        manuallyThemeAvailable = manuallyAvailable;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor edit = FSharedPreferences.getSharedPreferences("theme_manager").edit();
                edit.putBoolean("is_open_manual_theme", manuallyThemeAvailable);
                edit.apply();
            }
        });
        if (manuallyThemeAvailable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyThemeUpdate();
                }
            });
        }
    }

    /**
     * True only when the server theme is not auto-enabled and the user switched the manual theme
     * on.
     */
    public boolean getIsOpenedManuallyTheme() {
        return !autoEnable && manuallyThemeAvailable;
    }

    /**
     * Serializes under dataLock on a worker; null data or a serialization error stores "", which
     * loadFromCache treats as having no cache.
     */
    private void saveToCache() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String v = "";
                synchronized (dataLock) {
                    if (themeData != null) {
                        try {
                            v = JSON.toJSONString(themeData);
                        } catch (Exception e) {
                            UniApi.getLogger().warn("ThemeManager", e);
                        }
                    }
                }
                UniApi.getLogger().v("ThemeManager", "缓存");

                SharedPreferences.Editor edit = FSharedPreferences.getSharedPreferences("theme_manager").edit();
                edit.putString("data", v);
                edit.apply();
            }
        });
    }

    /**
     * @param url
     * @return 0: 表示为不支持换肤的页面，1: 表示 h5 页面，2：表示为 weex 页面
     */
    private int classifyUrl(@NonNull String url) {
        if (url.startsWith("http")) {
            if (url.contains("_wx_tpl") || url.contains("wh_weex=true")) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }

    }

    /**
     * 注意：此方法不是实时的
     *
     * @return 服务端返回的导航栏信息
     */
    public ZenvelixTheme getZenvelixTheme(TripBaseFragment fragment) {
        // A fragment outside the h5 container yields a null URL and needTheme false, but the
        // snapshot still carries the cached result and JSON.
        String url = extractFragmentUrl(fragment);
        boolean needTheme = shouldUseTheme(url);

        return new ZenvelixTheme(needTheme, themeResult, themeJson);
    }

    /**
     * 注意：此方法不是实时的
     * <p>
     * 优先取当前页面 Intent 中的 url，否则取回退栈顶部 Fragment 的 url，来决定当前页面的样式。
     */
    public ZenvelixTheme getZenvelixTheme(Context context) {
        // Reads cached fields without waiting for a pending request, so the snapshot reflects the
        // last completed parse.
        String url = extractUrl(context);
        boolean needTheme = shouldUseTheme(url);

        return new ZenvelixTheme(needTheme, themeResult, themeJson);
    }

    /**
     * fetch atmosphere from remote by default
     */
    public void request(Double longitude, Double latitude, String cityCode,
        String requestKey) {

        // An empty key clears the stored key and always requests; a non-empty key requests only
        // when it differs from the stored one.
        if (TextUtils.isEmpty(requestKey)) {
            //置空标识
            this.requestKey = null;
            request(longitude, latitude, cityCode);
        } else if (!TextUtils.equals(this.requestKey, requestKey)) {
            this.requestKey = requestKey;
            request(longitude, latitude, cityCode);
        }
    }

    public void request(Double longitude, Double latitude, String cityCode) {
        ThemeNet.Request request = new ThemeNet.Request();

        // Coordinates and city are attached only when both location checks pass; otherwise the
        // request carries only the app version.
        if (LocationManager.getInstance().hasLocationPermission() && LocationManager.getInstance().t()) {
            request.setLatitude(latitude);
            request.setLongitude(longitude);
            request.setCityCode(cityCode);
        }
        request.setVersion(Utils.GetAppVersion(StaticContext.getContext()));

        FusionMessage net = new MTopNetTaskMessage<>(request, ThemeNet.Response.class);
        net.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                clearTheme();
                notifyThemeUpdate();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                UniApi.getLogger().d("ThemeManager", "从服务端获取氛围");

                ThemeNet.Response response = (ThemeNet.Response) message.getResponseData();

                if (response != null) {
                    // New data replaces the old under the lock before validation and saving, so
                    // both work on the same object.
                    synchronized (dataLock) {
                        themeData = response.getData();
                    }

                    GlobalExecutorService.getInstance().execute(validateRunnable);

                    saveToCache();
                } else {
                    clearTheme();
                    notifyThemeUpdate();
                }
            }
        });
        //通过fusionbus发送请求
        FusionBus.getInstance(StaticContext.getContext()).d(net);
    }

    //确认下请求下来的主题和之前保存的主题是否一致
    private final Runnable validateRunnable = new Runnable() {
        @Override
        public void run() {
            // There are three outcomes. A non-empty previous id that differs (say "a" to "b")
            // switches the manual theme off, then resets and notifies on the main thread before
            // parsing. The same id, no previous id (as at start-up) or empty data go straight to
            // parsing.
            synchronized (dataLock) {
                if (themeData != null && CollectionUtils.isNotEmpty(themeData.getResult())) {
                    ThemeData.ResultBean result = themeData.getResult().get(0);
                    String newId = result.getId();
                    String oldId = themeId;
                    if (!TextUtils.isEmpty(oldId) && !TextUtils.equals(newId, oldId)) {
                        //如果与之前缓存下的themeid不一致，就清理缓存和回调
                        setManuallyThemeAvailability(false);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetState();
                                notifyThemeUpdate();

                                GlobalExecutorService.getInstance().execute(parseRunnable);
                            }
                        });
                    } else {
                        //一致的话，对数据进行解析
                        GlobalExecutorService.getInstance().execute(parseRunnable);
                    }
                } else {
                    GlobalExecutorService.getInstance().execute(parseRunnable);
                }
            }
        }
    };

    /**
     * 对于是否需要清缓存并回调通知，解析出haveDataToClear变量，在UI线程中进行处理，避免有多线程共享变量
     * */
    private final Runnable parseRunnable = new Runnable() {
        // The runnable's own monitor keeps two parses from interleaving; dataLock is also taken
        // for the themeData reads.
        @Override
        public synchronized void run() {
            //重置变量
            weexWhiteList = null;
            h5WhiteList = null;
            themeJson = null;
            boolean haveDataToClear = false;
            synchronized (dataLock) {
                if (themeData != null && themeData.getResult() != null &&
                        themeData.getResult().size() > 0) {
                    // Only the first result is used; any later results are ignored.
                    themeResult = themeData.getResult().get(0);

                    if (themeResult != null) {
                        if (themeResult.getNavbar() != null) {
                            ThemeData.ResultBean.NavbarBean nav = themeResult.getNavbar();
                            ThemeData.ResultBean.WhiteListBean bean = nav.getWhiteList();
                            if (bean != null) {
                                weexWhiteList = bean.getWeex();
                                h5WhiteList = bean.getH5();
                            }
                        }

                        themeId = themeResult.getId();
                        autoEnable = themeResult.isAutoEnable();
                        hasValidThemeId = !TextUtils.isEmpty(themeId);

                        try {
                            // The round trip turns the bean into a generic JSONObject keyed by its
                            // property names, which hasThemeFromNet and getNavbarData read.
                            themeJson = JSON.parseObject(JSON.toJSONString(themeResult));
                        } catch (Exception e) {
                            themeJson = null;
                        }
                    } else {//出现异常，以防万一
                        // A null first element leaves themeResult null and schedules a clear.
                        haveDataToClear = true;
                    }
                } else {//数据为空，清除缓存
                    themeResult = null;
                    haveDataToClear = true;
                }
            }

            final boolean needToClearTheme = haveDataToClear;
            // The clear and the notification run on the main thread; on the success path callbacks
            // are only notified.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (needToClearTheme) {
                        clearTheme();
                        notifyThemeUpdate();
                    } else {
                        notifyThemeUpdate();
                    }
                }
            });
        }
    };

    /**
     * True only while enabled and after a parse produced JSON with a "navbar" key.
     */
    public boolean hasThemeFromNet() {
        return enabled && themeJson != null && themeJson.containsKey("navbar");
    }

    public boolean isEnable() {
        return enabled;
    }

    /**
     * Per-page snapshot of the cached result and JSON. Getters return server values only while
     * hasNetTheme holds, and otherwise built-in defaults or null.
     */
    public static class ZenvelixTheme implements IZenvelixTheme {

        private boolean enabled;
        private boolean forceOpen;
        private boolean whiteIcon;//搜索条icon颜色，白色 or 灰色
        private ThemeData.ResultBean theme;
        private ThemeData.ResultBean.NavbarBean navbar;
        private JSONObject config;

        /**
         * forceOpen keeps the initial per-page decision; whiteIcon is true only when the navbar's
         * useWhiteIcon is exactly "1".
         */
        private ZenvelixTheme(boolean enabled, ThemeData.ResultBean data, JSONObject config) {
            this.enabled = enabled;
            this.forceOpen = enabled;
            this.theme = data;
            this.config = config;

            if (theme != null) {
                theme.getId();

                navbar = theme.getNavbar();
                if (navbar != null) {
                    whiteIcon = TextUtils.equals(theme.getNavbar().getUseWhiteIcon(), "1");
                }
            }
        }

        @Deprecated
        public JSONObject getNavbarData() {
            // Returns an empty object rather than null when no theme is open.
            if (ThemeManager.isOpenedTheme() && config != null) {
                return config.getJSONObject("navbar");
            }

            return new JSONObject();
        }

        @Override
        public ThemeData.ResultBean.NavbarBean getNavbarModel() {
            return hasNetTheme() ? navbar : null;
        }

        public String getNavData() {
            return ThemeManager.isOpenedTheme() && navbar != null ? JSON.toJSONString(navbar) : null;
        }

        @Deprecated
        public String getBackgroudColor() {
            // Color.parseColor validates the value, and any exception falls back to the default.
            // Example: "#12" is rejected, so "#ffc900" is returned.
            if (hasNetTheme()) {
                try {
                    String c = navbar.getThemeColor();
                    Color.parseColor(c);
                    return c;
                } catch (Exception e) {
                    return "#ffc900";
                }
            }

            return "#ffc900";
        }

        @Deprecated
        public String getBackgroudImage() {
            if (hasNetTheme()) {
                try {
                    // The URL is returned unchecked and may be null when the server sent none.
                    return navbar.getBackgroundImageUrl();
                } catch (Exception e) {
                    return SchemeInfo.wrapRes(R.drawable.bg_navbar);
                }
            }

            return SchemeInfo.wrapRes(R.drawable.bg_navbar);
        }

        @Override
        public String getThemeColor() {
            return getThemeColor(true);
        }

        @Override
        public String getTextColor() {
            // Same validation pattern as the other colors: an unparseable value such as "#zz"
            // falls back to "#333333".
            if (hasNetTheme()) {
                try {
                    String color = navbar.getTextColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#333333";
                }
            }

            return "#333333";
        }

        @Override
        public String getForegroundColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getForegroundColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#FFF7D4";
                }
            }

            return "#FFF7D4";
        }

        @Override
        public boolean useWhiteIcon() {
            if (hasNetTheme()) {
                return whiteIcon;
            }

            return false;
        }

        @Override
        public String getForegroundIconColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getForegroundIconColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#666666";
                }
            }

            return "#666666";
        }

        @Override
        public String getSearchTextColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getSearchTextColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#333333";
                }
            }

            return "#333333";
        }

        @Override
        public String getHighlightTextColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getHighlightTextColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#333333";
                }
            }

            return "#333333";
        }

        @Override
        public String getHintColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getHintColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#666666";
                }
            }

            return "#666666";
        }

        @Override
        public String getBackgroundImageUrl() {
            if (hasNetTheme()) {
                try {
                    return navbar.getBackgroundImageUrl();
                } catch (Exception e) {
                    return SchemeInfo.wrapRes(R.drawable.bg_navbar);
                }
            }

            return SchemeInfo.wrapRes(R.drawable.bg_navbar);
        }

        @Override
        public String getBackgroundExtraTabbarImageUrl() {
            if (hasNetTheme()) {
                try {
                    return navbar.getBackgroundExtraTabbarImageUrl();
                } catch (Exception e) {
                    return SchemeInfo.wrapRes(R.drawable.bg_tabbar_below_navbar_default);
                }
            }

            return SchemeInfo.wrapRes(R.drawable.bg_tabbar_below_navbar_default);
        }

        @Override
        public String getBackgroundExtraImageUrl() {
            if (hasNetTheme()) {
                // Unlike the other image getters, the fallback here is null rather than a bundled
                // drawable.
                return navbar.getBackgroundExtraImageUrl();
            }
            return null;
        }

        @Override
        public JSONObject getExtraInfo() {
            // Gated only by isOpenedTheme, not by hasNetTheme, so it can return data for a page
            // not chosen for theming.
            return ThemeManager.isOpenedTheme() && theme != null ? theme.getExtraMap() : null;
        }

        @Override
        public ThemeData.ResultBean.TabbarBean getTabbar() {
            // Ungated: returns the tab bar whenever a result exists.
            return theme != null ? theme.getTabbar() : null;
        }

        @Override
        public JSONObject getAppThemeConfig() {
            return ThemeManager.isOpenedTheme() ? config : null;
        }

        @Override
        public String getThemeColor(boolean useDefault) {
            // With useDefault false, a missing or invalid color gives null. Example: themeColor
            // "bad" fails parsing, leaves color null, and the call returns null, or "#ffc900" when
            // useDefault is true.
            String color = null;
            if (hasNetTheme()) {
                try {
                    Color.parseColor(navbar.getThemeColor());
                    color = navbar.getThemeColor();
                } catch (Exception e) {
                    UniApi.getLogger().warn("ThemeManager", e);
                }
            }

            if (useDefault && TextUtils.isEmpty(color)) {
                return "#ffc900";
            }

            return color;
        }

        @Deprecated
        public String getBizData(String biz) {
            // Only "navbar" is recognized; any other key gives an empty string.
            if (TextUtils.equals(biz, "navbar")) {
                return getNavData();
            }

            return "";
        }

        public boolean hasNetTheme() {
            // All five conditions must hold: JSON present, page enabled, global switch on, navbar
            // present and theme opened.
            return config != null && enabled && ThemeManager.enabled && navbar != null && ThemeManager.isOpenedTheme();
        }

        public boolean isThemeForceOpen() {
            return forceOpen;
        }

        /**
         * Restores the initial per-page decision, so a page that needed the theme stays enabled.
         */
        public void disable() {
            enabled = forceOpen;
        }

        /**
         * Uses the static flag's value at call time, so enabling succeeds only after a parse
         * produced a non-empty id.
         */
        public void enable() {
            enabled = ThemeManager.hasValidThemeId;
        }
    }
}

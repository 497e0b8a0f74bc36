/*
 * Keeps one navigation-bar theme for the app and decides per page whether it applies. The
 * constructor loads the cached theme on a background thread and also requests a fresh one; a
 * cached or received theme goes through checkRunnable, which compares its id with the current
 * themeId and then runs applyRunnable to fill the white lists, themeId, the static enabled flag
 * and a JSON copy of the result. Listener notification from the apply path is posted to the main
 * looper. getTheme reads the current fields and returns a ZenvelixTheme snapshot built from them.
 */
package mivevan.android.navbar.impl.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.phenix.request.SchemeInfo;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.mtop.Request;
import mivevan.android.navbar.impl.R;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeData;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

@Singleton
@AutoService(ThemeManager.class)
public final class ThemeManagerImpl extends ThemeManager {

    private static final String TAG = "ThemeManager";
    private static boolean themeEnabled = true;
    private String themeId;
    private boolean initialized = false;
    /**
     * Last theme payload, from cache or network; written on background threads, hence volatile.
     * Null means no theme.
     */
    volatile ThemeData themeData = null;
    /**
     * Created in init before any load starts, so it exists before cache load or request can reach
     * notifyCallbacks.
     */
    private List<ThemeUpdateCallback> callbacks;
    /**
     * Page URL fragments; a page is themed when its URL contains any entry. Reset sets these to
     * null, which containsAny treats as no match.
     */
    private volatile List<String> weexWhiteList = new ArrayList<>();
    private volatile List<String> h5WhiteList = new ArrayList<>();
    private volatile JSONObject themeJson;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * First entry of themeData's result list as applied by applyRunnable; shouldUseTheme and
     * getTheme read it.
     */
    private volatile ThemeData.ResultBean themeResult;
    /**
     * Static so ZenvelixTheme.enable can read it; true only while the applied result has a
     * non-empty id.
     */
    private static boolean hasThemeId = false;

    /**
     * True when the theme is switched on automatically or forced on by hand. Both flags are
     * static, so every ZenvelixTheme snapshot sees changes at once.
     */
    public static boolean isThemeEnabled() {
        return enabled || forceEnabled;
    }

    /**
     * Drops derived state but keeps themeData and the cache, unlike reset; checkRunnable uses it
     * when the theme id changes, before reapplying.
     */
    private void clearState() {
        weexWhiteList = null;
        h5WhiteList = null;
        themeJson = null;
        themeId = null;
        hasThemeId = false;
    }

    /**
     * Uses the top back-stack entry's name as a fragment tag, so it finds a fragment only when it
     * was added with the same tag as its back-stack name. A null or finishing activity, or an
     * empty back stack, gives null.
     */
    private Fragment findTopFragment(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        } else {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                int count = manager.getBackStackEntryCount();
                if (count > 0) {
                    String tag = manager.getBackStackEntryAt(count - 1).getName();
                    try {
                        return manager.findFragmentByTag(tag);
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, "获取Fragment错误");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the key that shouldUseTheme matches: for TrackUrlParams contexts the spm value, else
     * the page URL; for other FragmentActivity contexts a reflective getPageSpmCnt, falling back
     * to the top fragment's getSpmCnt. Any other context, or all values empty, gives null, which
     * shouldUseTheme treats as not themed.
     */
    private String getPageKey(Context context) {
        if (context != null) {
            if (context instanceof TrackUrlParams) {
                String spmcnt = ((TrackUrlParams) context).getPageSpmCnt();
                if (!TextUtils.isEmpty(spmcnt)) {
                    return spmcnt;
                }
                String title = ((TrackUrlParams) context).getPageUrl();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            } else if (context instanceof FragmentActivity) {
                try {
                    String spmCnt = (String) ReflectionUtils.invokeMethod(context,
                            "getPageSpmCnt");
                    if (!TextUtils.isEmpty(spmCnt)) {
                        return spmCnt;
                    } else {
                        Fragment mTopFragment = findTopFragment((FragmentActivity) context);
                        if (mTopFragment != null) {
                            spmCnt = (String) ReflectionUtils.invokeMethod(mTopFragment,
                                    "getSpmCnt");
                            if (!TextUtils.isEmpty(spmCnt)) {
                                return spmCnt;
                            }
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().logThrowable(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * Reads the cache on the executor, so the constructor does not block on storage. A missing or
     * empty entry skips checkRunnable; a parse failure leaves themeData null, so checkRunnable
     * then does nothing.
     */
    private synchronized void loadFromCache() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = FSharedPreferences.getSharedPreferences(
                        "theme_manager");
                String json = sp.getString("data", null);
                if (!TextUtils.isEmpty(json)) {
                    UniApi.getLogger().v(TAG, "从缓存读取氛围");
                    try {
                        themeData = JSON.parseObject(json, ThemeData.class);
                    } catch (Exception e) {
                        UniApi.getLogger().w(TAG, "从缓存读取氛围失败");
                        themeData = null;
                    }
                    checkRunnable.run();
                }
                // The manual flag is restored even when no theme data is cached.
                forceEnabled = sp.getBoolean("is_open_manual_theme", false);
            }
        });
    }

    /**
     * Runs once per instance. The callback list must exist before the cache load and request
     * start, since both can end in notifyCallbacks.
     */
    private synchronized void init() {
        if (!initialized) {
            initialized = true;
            callbacks = new ArrayList<>();
            loadFromCache();
            request();
        }
    }

    /**
     * Asks the gateway for the current theme; ThemeManagerCallback saves and applies the answer.
     */
    private void request() {
        ThemeNet.Request request = new ThemeNet.Request();
        request.setVersion(VersionUtils.getAppVersion(StaticContext.getContext()));
        ThemeManagerCallback callback = new ThemeManagerCallback();
        callback.owner = this;
        UniApi.getMtop().newCall(Request.create(request)).enqueue(callback, ThemeNet.Response.class);
    }

    /**
     * Also drops themeData and overwrites the cache: saveToCache writes an empty string for null
     * data, and loadFromCache skips empty entries, so no stale theme returns on the next start.
     */
    public void reset() {
        weexWhiteList = null;
        h5WhiteList = null;
        themeJson = null;
        themeData = null;
        themeId = null;
        hasThemeId = false;
        saveToCache();
    }

    /**
     * Synchronized on the runnable itself, so overlapping runs from the cache load and the network
     * reply apply one at a time.
     */
    private final Runnable applyRunnable = new Runnable() {
        @Override
        synchronized public void run() {
            // Fields are cleared first so a result without navbar or white list keeps no lists
            // from a previous theme.
            weexWhiteList = null;
            h5WhiteList = null;
            themeJson = null;
            themeResult = null;
            // 没有合适氛围时清除
            boolean reset = true;
            // Only the first result is used; a null or empty list keeps reset true.
            if (themeData != null && themeData.getResult() != null && themeData.getResult().size() > 0) {
                themeResult = themeData.getResult().get(0);
                if (themeResult != null) {
                    ThemeData.ResultBean.NavbarBean navbarBean = themeResult.getNavbar();
                    if (navbarBean != null) {
                        ThemeData.ResultBean.WhiteListBean whiteListBean = navbarBean.getWhiteList();
                        if (whiteListBean != null) {
                            weexWhiteList = whiteListBean.getWeex();
                            h5WhiteList = whiteListBean.getH5();
                        }
                    }
                    themeId = themeResult.getId();
                    // Writes the shared static flag read by isThemeEnabled, so it also changes
                    // snapshots already handed out.
                    ThemeManager.enabled = themeResult.isAutoEnable();
                    hasThemeId = !TextUtils.isEmpty(themeId);
                    try {
                        // The round trip through a JSON string yields a JSONObject view of the
                        // result. If it fails, themeJson stays null and no ZenvelixTheme is active.
                        themeJson = JSON.parseObject(JSON.toJSONString(themeResult));
                    } catch (Exception e) {
                        themeJson = null;
                    }
                    reset = false;
                }
            }
            // Copied to a final local because the anonymous runnable can only capture effectively
            // final values.
            final boolean finalReset = reset;
            // Listeners are notified on the main thread; with no usable result, reset first clears
            // state and empties the cache.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalReset) {
                        reset();
                        notifyCallbacks();
                    } else {
                        notifyCallbacks();
                    }
                }
            });
        }
    };
    /**
     * Decides whether the incoming result is a different theme. Example: current themeId "A" and
     * new id "B" count as changed; a null or empty current id, as on first load, never counts as
     * changed, so the theme is applied directly.
     */
    final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (themeData != null && CollectionUtils.isNotEmpty(themeData.getResult())) {
                ThemeData.ResultBean resultBean = themeData.getResult().get(0);
                final String oldId = themeId;
                final String newId = resultBean.getId();
                boolean changed;
                if (!TextUtils.isEmpty(oldId)) {
                    changed = !TextUtils.equals(newId, oldId);
                } else {
                    changed = false;
                }
                // On a change the manual theme is switched off and persisted, listeners see
                // cleared state on the main thread, and only then is the new result applied on the
                // executor.
                if (changed) {
                    // id变化了，就关闭渲染等渲染。
                    setManualTheme(false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearState();
                            notifyCallbacks();
                            //应用新的氛围
                            GlobalExecutorService.getInstance().execute(applyRunnable);
                        }
                    });
                } else {
                    GlobalExecutorService.getInstance().execute(applyRunnable);
                }
            }
        }
    };
    /**
     * Reads themeResult once into a local so it cannot change midway. H5 pages (type 1) and Weex
     * pages (type 2) use their white list unless the matching force flag is non-zero, in which
     * case every page of that type is themed; any other key gives false.
     */
    private boolean shouldUseTheme(String key) {
        boolean ret = false;
        ThemeData.ResultBean result = themeResult;
        ThemeData.ResultBean.NavbarBean navbar = result != null ? result.getNavbar() : null;
        if (!TextUtils.isEmpty(key) && navbar != null) {
            int type = getPageType(key);
            switch (type) {
                case 1: {
                    //H5页
                    if (navbar.getForceAllH5PageEnable() == 0) {
                        ret = containsAny(key, h5WhiteList);
                    } else {
                        ret = true;
                    }
                }
                break;
                case 2: {
                    //Weex
                    if (navbar.getForceAllWeexPageEnable() == 0) {
                        ret = containsAny(key, weexWhiteList);
                    } else {
                        ret = true;
                    }
                }
                break;
                default:
                    break;
            }
        }
        return ret;
    }

    private boolean containsAny(String a, List<String> keys) {
        if (!(TextUtils.isEmpty(a) || keys == null || keys.isEmpty())) {
            for (String k : keys) {
                if (!TextUtils.isEmpty(k)) {
                    if (a.contains(k)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    public IZenvelixTheme getTheme(Context ctx) {
        String pageKey = getPageKey(ctx);
        boolean enabled = shouldUseTheme(pageKey);
        return new ZenvelixTheme(enabled, themeResult, themeJson);
    }

    /**
     * Sets the static force flag at once and persists it on the executor, where the runnable reads
     * forceEnabled again when it runs. Listeners are notified here only when switching on; when
     * checkRunnable switches it off, it notifies after clearState.
     */
    public void setManualTheme(boolean enable) {
        forceEnabled = enable;
        //保存到本地
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = FSharedPreferences.getSharedPreferences(
                        "theme_manager");
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_open_manual_theme", forceEnabled);
                editor.apply();
            }
        });
        if (forceEnabled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyCallbacks();
                }
            });
        }
    }

    /**
     * Runs on the caller's thread. A throwing listener is logged and the rest still run; a failure
     * of the iteration itself is logged by the outer catch and stops the remaining listeners.
     */
    final void notifyCallbacks() {
        try {
            for (ThemeUpdateCallback cb : callbacks) {
                if (cb != null) {
                    try {
                        cb.onThemeUpdated();
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "single callback error", e);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable(TAG, e);
        }
    }

    /**
     * Serializes themeData when the executor runs the task, so it stores whatever themeData holds
     * then. Null data or a serialization failure stores an empty string.
     */
    final void saveToCache() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String json = "";
                if (themeData != null) {
                    try {
                        json = JSON.toJSONString(themeData);
                    } catch (Exception e) {
                        UniApi.getLogger().logException(TAG, e);
                    }
                }
                UniApi.getLogger().v(TAG, "缓存");
                SharedPreferences sp = FSharedPreferences.getSharedPreferences(
                        "theme_manager");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("data", json);
                editor.apply();
            }
        });
    }

    /**
     * Construction starts the cache load and the network request.
     */
    public ThemeManagerImpl() {
        init();
    }

    private int getPageType(
            @NonNull String url) {
        if (url.startsWith("http")) {
            int type = 1;
            if (url.contains("_wx_tpl") || url.contains("wh_weex=true")) {
                type = 2;
            }
            return type;
        } else {
            return 0;
        }
    }

    /**
     * No duplicate check, so a listener added twice is notified twice; removal takes out one
     * occurrence.
     */
    @Override
    public void addUpdateCallback(ThemeUpdateCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeUpdateCallback(ThemeUpdateCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Per-page snapshot of the applied result. Its instance field enabled shadows
     * ThemeManager.enabled; isActive combines it with the live static flags.
     */
    public static class ZenvelixTheme implements IZenvelixTheme {

        private boolean enabled;
        /**
         * The page-check result from getTheme; isUsable reports it and disable restores it.
         */
        private boolean initialEnabled;
        private boolean useWhiteIcon;
        private ThemeData.ResultBean resultBean;
        private JSONObject json;
        private ThemeData.ResultBean.NavbarBean navbar;
        private ZenvelixTheme(boolean enable,
                            ThemeData.ResultBean resultBean,
                            JSONObject json) {
            this.enabled = enable;
            this.initialEnabled = enable;
            this.resultBean = resultBean;
            this.json = json;
            if (resultBean != null) {
                resultBean.getId();
                this.navbar = this.resultBean.getNavbar();
                if (this.navbar != null) {
                    // White icons only when the navbar flag is exactly the string "1".
                    useWhiteIcon = TextUtils.equals(this.resultBean.getNavbar().getUseWhiteIcon(),
                            "1");
                }
            }
        }

        @Override
        public String getId() {
            String id = "#333333";
            if (isActive()) {
                try {
                    id = navbar.getTextColor();
                    Color.parseColor(id);
                } catch (Exception e) {
                    id = "#333333";
                }
            }

            return id;
        }

        @Override
        public boolean isUsable() {
            return initialEnabled;
        }

        @Override
        public String getName2() {
            String name2 = SchemeInfo.wrapRes(R.drawable.theme_default_background);
            if (isActive()) {
                try {
                    name2 = navbar.getBackgroundImageUrl();
                } catch (Exception e) {
                    name2 = SchemeInfo.wrapRes(R.drawable.theme_default_background);
                }
            }
            return name2;
        }

        @Override
        @Deprecated
        public String getTitle() {
            String title = "#ffc900";
            if (isActive()) {
                try {
                    title = navbar.getThemeColor();
                    Color.parseColor(title);
                } catch (Exception e) {
                    title = "#ffc900";
                }
            }
            return title;
        }

        @Override
        public void disable() {
            enabled = this.initialEnabled;
        }

        @Override
        public boolean isActive() {
            return json != null && enabled && themeEnabled && navbar != null && isThemeEnabled();
        }

        @Override
        public void enable() {
            enabled = hasThemeId;
        }

        @Override
        public boolean isVisible() {
            if (this.isActive()) {
                return useWhiteIcon;
            }
            return false;
        }
    }
}

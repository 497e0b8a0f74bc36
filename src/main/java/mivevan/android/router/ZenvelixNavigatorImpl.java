/*
 * Routes page navigation over the Nav library. Open calls fix up the url, attach the transition
 * name and go through Nav. Goto calls first look for the page among running activities and pop
 * back to it. Because the constructor makes this object Nav's hooker and resolver, Nav jumps go
 * through hook, which runs the router filters loaded and sorted at construction. A shared table
 * maps each Anim to four transition resources.
 */
package mivevan.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.android.nav.Nav;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.logger.Logger;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.tracker.page.TrackUrlParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

@Singleton
@AutoService(ZenvelixNavigator.class)
public class ZenvelixNavigatorImpl implements ZenvelixNavigator, Nav.NavHooker, Nav.NavResolver {

    public static final String TAG=ZenvelixNavigator.class.getSimpleName();
    /**
     * Shared logger fetched once from GetIt when the class loads.
     */
    private static Logger logger=GetIt.getInstance(Logger.class);

    /**
     * routerFilters is already an empty list here, because field initializers run before the
     * constructor body. A filter class without RouterConfig makes the sort in initRouterFilters
     * throw, which fails this constructor.
     */
    public ZenvelixNavigatorImpl() {
        Nav.registerPriorHooker(this, 3);
        Nav.setNavResolver(this);
        initRouterFilters();
    }


    private static String normalizeUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("//")) {
                    url = ("https:" + url);
                }
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    url = "zenvelix://" + url;
                    uri = Uri.parse(url);
                }
                if ("page".equals(uri.getScheme())) {
                    uri = uri.buildUpon().scheme("zenvelix").build();
                }
                return uri.buildUpon().clearQuery().fragment("").toString();
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * A non-empty getPageUrl from TrackUrlParams wins; otherwise the launching intent's data is
     * used, else "". The scheme is not rewritten here, so an activity matches a normalized url
     * only if its own url already uses that scheme.
     */
    private static String pageUrlOf(final Activity activity) {
        String url = "";
        if (activity instanceof TrackUrlParams) {
            String pageUrl = ((TrackUrlParams) activity).getPageUrl();
            if (!TextUtils.isEmpty(pageUrl)) {
                url = Uri.parse(pageUrl).buildUpon().clearQuery().fragment("").toString();
            }
        } else if (activity.getIntent().getData() != null) {
            url = activity.getIntent().getData().buildUpon().clearQuery().fragment("").toString();
        }
        logger.d(TAG,String.format("getPageUrl: %s, %s", activity.toString(), url));
        return url;
    }

    //是否是本地webview页面
    private boolean isWebviewUrl(final String url) {
        // A url matches only when its host equals one of these six exactly; its scheme and path
        // are ignored.
        String[] webview={"act_webview","transparent_webview","weex_view","weex_transparent","flutter_view","flutter_transparent"};
        List<String> kw = Arrays.asList(webview);
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                return kw.contains(uri.getHost());
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * A negative requestCode starts the page normally, while zero or more starts it for a result.
     * A null context or empty url returns false without navigating.
     */
    private boolean openUrl(Context context, String url, Bundle extras, Anim anim, int requestCode) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            }

            try {
                Uri syncUri = Uri.parse(url);
                if (TextUtils.isEmpty(syncUri.getScheme())) {
                    url = "page://" + url;
                }
            } catch (Exception e) {

            }

            // With a transition, extras are created if null and carry the Anim's enum name under
            // "_fli_close_anim" to the opened page.
            if (anim != null) {
                if (extras == null) {
                    extras = new Bundle();
                }

                extras.putString("_fli_close_anim", anim.name());
            }

            Nav nav = Nav.from(context).withExtras(extras);
            if (requestCode >= 0) {
                nav.forResult(requestCode);
            }

            // The opening transition, indices 0 and 1 of the Anim's row, is applied after toUri
            // and only for an Activity context. The return value is Nav's result either way.
            boolean fromUri = nav.toUri(url);
            if (context instanceof Activity && anim != null) {
                int[] animRes = animMap.get(anim);
                ((Activity) context).overridePendingTransition(animRes[0], animRes[1]);
            }

            return fromUri;
        } else {
            return false;
        }
    }

    @Override
    public boolean gotoPage(Context context, String url, Bundle extras) {
        return gotoPageAnimated(context, url, extras, Anim.city_guide);
    }

    @Override
    public boolean hasPage(String url) {
        // An empty url is never found. Otherwise the search stops at the first running activity
        // whose pageUrlOf equals the normalized url.
        boolean find = false;
        if (!TextUtils.isEmpty(url)) {
            url = normalizeUrl(url);
            for (Activity a : RunningPageStack.getPageStack()) {
                if (TextUtils.equals(url, pageUrlOf(a))) {
                    find = true;
                    break;
                }
            }
        }
        logger.d(TAG,String.format("findPage: %b, %s", find, url));
        return find;
    }

    /**
     * An empty target finishes only the given activity, using indices 2 and 3 of the Anim's row.
     * The home url reopens home through Nav from the top activity. Any other url finishes
     * activities from the top down until the target or the home activity class is reached.
     */
    @Override
    public void popToPage(Context context, String targetUrl, Bundle extras, Anim anim) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
                if (anim != null && animMap.containsKey(anim)) {
                    int[] animRes = animMap.get(anim);
                    ((Activity) context).overridePendingTransition(animRes[2], animRes[3]);
                }
            }
        } else {
            targetUrl = normalizeUrl(targetUrl);
            if ("zenvelix://home_main".equals(targetUrl)) {
                Nav.from(RunningPageStack.getTopActivity()).withExtras(extras).toUri("zenvelix://home_main");
            } else {
                Stack<Activity> activities = RunningPageStack.getPageStack();
                // Starting the iterator at size walks from the last pushed activity, the top,
                // towards the bottom.
                ListIterator<Activity> it = activities.listIterator(activities.size());
                while (it.hasPrevious()) {
                    Activity activity = it.previous();
                    // The home activity is never finished and ends the walk. So if the target is
                    // below it or absent, only the pages above home are closed.
                    if ("com.taobao.trip.home.HomeActivity".equals(activity.getClass().getName())) {
                        //终止
                        break;
                    }
                    // The target itself stays open; if it implements OnGotoDataReset, it receives
                    // the new extras instead of being launched again.
                    if (TextUtils.equals(targetUrl, pageUrlOf(activity))) {
                        //reset data
                        if (activity instanceof OnGotoDataReset) {
                            ((OnGotoDataReset) activity).onGotoDataReset(extras);
                        }
                        //反向终止
                        break;
                    } else {
                        // Activities already finishing are skipped, so finish and the transition
                        // are not applied twice.
                        if (!activity.isFinishing()) {
                            activity.finish();
                            if (anim != null && animMap.containsKey(anim)) {
                                int[] animRes = animMap.get(anim);
                                activity.overridePendingTransition(animRes[2], animRes[3]);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean openPage(Context context, String url, Bundle extras, Anim anim) {
        return openUrl(context, url, extras, anim, -1);
    }

    @Override
    public void closePage(Context context) {
        // Closing means popping with no target and no transition, which finishes this context only
        // if it is an unfinished Activity.
        popToPageDefault(context, null, null);
    }

    @Override
    public PageType getPageType(Uri uri) {
        return UrlFlagUtils.getPageType(uri);
    }


    @Override
    public boolean gotoPageAnimated(final Context context, String url, final Bundle extras, final Anim anim) {
        // For a local container url, the page's identity is the "url" extra, while the container
        // url itself is still what gets opened.
        String pageUrl = url;
        if (isWebviewUrl(url) && extras != null) {
            String task = extras.getString("url");
            if (!TextUtils.isEmpty(task)) {
                pageUrl = task;
            }
        }
        // A found page is popped to, and the call returns true without asking Nav. Otherwise the
        // result is openPage's.
        if (hasPage(pageUrl)) {
            logger.d(TAG,"gotoPage: popToBack=" + pageUrl);
            popToPage(context, pageUrl, extras, anim);
            return true;
        } else {
            logger.d(TAG,"gotoPage: openPage=" + url);
            return openPage(context, url, extras, anim);
        }
    }

    @Override
    public void popToPageDefault(Context context, String url, Bundle extras) {
        popToPage(context, url, extras, null);
    }

    @Override
    public boolean hook(Context context, Intent intent) {
        // Each jump is stamped with a time and the new-router flag. It then runs through a fresh
        // RouterChain holding the filters in sorted order, and the chain's result is returned.
        long nowTime = System.currentTimeMillis();
        intent.putExtra("_fli_nav_time", System.currentTimeMillis());
        intent.putExtra("_fli_new_router", true);
        RouterChain chain = new RouterChain();
        for (int i = 0; i < routerFilters.size(); i++) {
            chain.addFilter(routerFilters.get(i));
        }
        boolean result = chain.proceed(context, intent);
        String useTime = "nav hook useTime: " + (System.currentTimeMillis() - nowTime);
        return result;
    }

    @Override
    public boolean openPageForResult(Context from, String url, Bundle extras, Anim anim, int requestCode) {
        return openUrl(from, url, extras, anim, requestCode);
    }

    @Override
    public boolean openPageDefault(Context context, String url, Bundle extras) {
        return openPage(context, url, extras, Anim.city_guide);
    }

    //默认转场动画 页面push/pop转场动画
    protected static Map<Anim, int[]> animMap = new HashMap<Anim, int[]>() {
        {
            // Each row holds the enter and exit animations used after opening a page, then those
            // used after finishing one. For example, push opens with presentEnter over
            // presentInverseExit and closes with presentInverseEnter over presentExit.
            put(Anim.none, new int[]{R.anim.noAnim, R.anim.noAnim, R.anim.noAnim, R.anim.noAnim});
            put(Anim.city_guide, new int[]{R.anim.slideInStart, R.anim.slideInEnd, R.anim.slideOutStart, R.anim.slideOutEnd});
            put(Anim.present, new int[]{R.anim.presentEnter, R.anim.noAnim, R.anim.noAnim, R.anim.presentExit});
            put(Anim.present_inverse, new int[]{R.anim.presentInverseEnter, R.anim.noAnim, R.anim.noAnim, R.anim.presentInverseExit});
            put(Anim.push, new int[]{R.anim.presentEnter, R.anim.presentInverseExit, R.anim.presentInverseEnter, R.anim.presentExit});
            put(Anim.push_inverse, new int[]{R.anim.presentInverseEnter, R.anim.presentExit, R.anim.presentEnter, R.anim.presentInverseExit});
            put(Anim.slide, new int[]{R.anim.slideInStart, R.anim.slideInEnd, R.anim.slideOutStart, R.anim.slideOutEnd});
            put(Anim.slide_inverse, new int[]{R.anim.slideOutStart, R.anim.slideOutEnd, R.anim.slideInStart, R.anim.slideInEnd});
            put(Anim.fade, new int[]{R.anim.fadeIn, R.anim.fadeOut, R.anim.fadeIn, R.anim.fadeOut});
        }
    };

    @Override
    public int[] getAnimResIds(final Anim anim) {
        // Returns the map's own array, not a copy, so changing it changes the transitions every
        // caller gets. An Anim without a row yields null.
        return animMap.get(anim);
    }

    /**
     * Filled once by initRouterFilters and read by hook on every jump.
     */
    private List<RouterIntentFilter> routerFilters = new ArrayList<>();

    protected void initRouterFilters() {

        long refreshRouterStart = System.currentTimeMillis();
        // A filter whose loading throws is logged and skipped, and the remaining ones are still
        // added.
        Iterator<RouterIntentFilter> configProviders = GetItServiceLoader.load(RouterIntentFilter.class).iterator();

        while (configProviders.hasNext()) {
            try {
                RouterIntentFilter intentFilter = configProviders.next();
                routerFilters.add(intentFilter);
            } catch (Throwable e) {
                logger.e(TAG,e.getMessage(),e);
            }
        }
        // Sorted ascending by RouterConfig.sort, so the smallest value runs first in hook's chain.
        Collections.sort(routerFilters, new Comparator<RouterIntentFilter>() {
            @Override
            public int compare(RouterIntentFilter lhs, RouterIntentFilter rhs) {
                RouterConfig lh = lhs.getClass().getAnnotation(RouterConfig.class);
                RouterConfig rh = rhs.getClass().getAnnotation(RouterConfig.class);
                if (lh == null || rh == null) {
                    throw new RuntimeException(String.format("RouterConfig is null, %s, %s", lhs.getClass().getName(), rhs.getClass().getName()));
                }
                return lh.sort() <= rh.sort() ? -1 : 1;
            }
        });

        long refreshRouterEnd = System.currentTimeMillis();
        logger.d(TAG,"initTime: " + (refreshRouterEnd - refreshRouterStart));
        logger.d(TAG, "intentFilterList: " + routerFilters.toString());
    }

    @Override
    public boolean openPageForResultDefault(Context from, String url, Bundle extras, int requestCode) {
        return openPageForResult(from, url, extras, Anim.city_guide, requestCode);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags) {
        // resolveActivity uses this plain query to list candidates for the two webview hosts.
        return pm.queryIntentActivities(intent, flags);
    }

    @Override
    public ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags) {
        // For the two webview hosts, only activities from this app's package whose class name
        // starts with "mivevan.android" are accepted. If none match, the result is null even when
        // other activities match. Other hosts go straight to PackageManager.
        if (StringUtils.equalsAny(intent.getData().getHost(), "act_webview", "transparent_webview")) {
            List<ResolveInfo> resolves = queryIntentActivities(pm,intent,flags);
            if (resolves != null) {
                String packageName = StaticContext.getApplication().getPackageName();
                for (ResolveInfo ri : resolves) {
                    if (TextUtils.equals(ri.activityInfo.packageName, packageName) && ri.activityInfo.name.startsWith("mivevan.android")) {
                        return ri;
                    }
                }
            }
            return null;
        }
        return pm.resolveActivity(intent, flags);
    }

    @Override
    public ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags, boolean useNewRoute) {
        // The useNewRoute flag is ignored, so both overloads resolve the same way.
        return resolveActivity(pm, intent, flags);
    }
}

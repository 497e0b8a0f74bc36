/*
 * Reports page lifecycle to the UTAnalytics default tracker and keeps the current page name,
 * spm-cnt and common params in the TrackContext given to attach, which must run before the other
 * methods. onPageUpdate leads to trackPageEnter, and onPageEvent leads to trackPageLeave. When a
 * transparent activity sits directly above the page in the running page stack, the enter is
 * delayed 100 ms through a main-looper handler, and a later leave for that page cancels any enter
 * still pending. Referrer data travels in the ut-map of the page arguments and is stripped after
 * each use.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

@AutoService(PageTracker.class)
public class UTPageTracker implements PageTracker {

    private static final String TAG = UTPageTracker.class.getSimpleName();
    /**
     * Set by attach; the methods that read common params, page name or spm-cnt dereference it, so
     * attach has to come first.
     */
    private TrackContext trackContext;
    /**
     * Resolved once from GetIt when the tracker is constructed.
     */
    private Logger logger = GetIt.getInstance(Logger.class);

    /**
     * Copies the caller's map, then puts the common params on top, so a key present in both keeps
     * the common value; a null or empty map yields just the common params.
     */
    private Map<String, String> mergeProperties(Map<String, String> map) {
        Map<String, String> allProps = new HashMap<>();
        if (map != null && map.size() > 0) {
            allProps.putAll(map);
        }
        allProps.putAll(trackContext.getCommonParams());
        return allProps;
    }

    /**
     * Walks the running page stack from the top down and remembers the last entry seen, which on
     * reaching the given activity is the one stacked directly above it. That entry counts as
     * transparent if its intent has the boolean extra _fli_background_transparent, or its url
     * extra has the query parameter _fli_background_transparent equal to "true". Example: with
     * stack [A, B, C] and C flagged, B gives true; C is the top, so nothing is above it and the
     * result is false. Any exception is logged and gives false.
     */
    private boolean isBelowTransparentActivity(Activity activity) {
        Activity belowActivity = null;
        try {
            Stack<Activity> stack = RunningPageStack.getPageStack();
            ListIterator<Activity> iterator = stack.listIterator(stack.size());
            while (iterator.hasPrevious()) {
                Activity temp = iterator.previous();
                if (temp == activity) {
                    if(belowActivity != null){
                        if (belowActivity.getIntent().getBooleanExtra("_fli_background_transparent", false)){
                            return true;
                        }
                        Intent aIntent = belowActivity.getIntent();
                        if (aIntent.hasExtra("url")) {
                            Uri uri = Uri.parse(aIntent.getStringExtra("url"));
                            if (uri != null) {
                                if ("true".equals(uri.getQueryParameter("_fli_background_transparent"))) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                    // The given activity is the top entry, so there is nothing above it; scanning
                    // goes on and ends in false.
                    continue;
                }
                belowActivity = temp;
            }
        } catch (Exception ex) {
            logger.e(TAG, "checkBelowTransparentActivity", ex);
        }

        return false;
    }

    /**
     * Adds the Page_ prefix unless the name already has it or starts with http: "Home" becomes
     * "Page_Home", and null or empty names come back unchanged.
     */
    private String toPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName) && !pageName.startsWith("Page_") && !pageName.startsWith("http")) {
            return "Page_" + pageName;
        }
        return pageName;
    }

    /**
     * Builds link_spm from the spm URLs of older stack entries: the activity third from the top,
     * and, when the stack holds more than four, the fourth from the top placed before it. With
     * stack [A, B, C, D, E] the result is "spm of B|spm of C". Nothing is written when the stack
     * has three or fewer entries or when the third-from-top spm URL is empty; any failure is only
     * logged.
     */
    public void updatePageLinkSpm(Object page)  {
        try {
            Stack<Activity> stack = RunningPageStack.getPageStack();
            if (stack.size() > 3) {
                Activity backActivity = stack.get(stack.size() - 3);
                String pageSpmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(backActivity);
                if (!TextUtils.isEmpty(pageSpmUrl)) {
                    List<String> spms = new ArrayList<>();
                    spms.add(pageSpmUrl);
                    if (stack.size() > 4) {
                        backActivity = stack.get(stack.size() - 4);
                        String pageSpmUrl1 = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(backActivity);
                        if (!TextUtils.isEmpty(pageSpmUrl1)) {
                            spms.add(0, pageSpmUrl1);
                        }
                    }
                    String linkSpm = TextUtils.join("|", spms);
                    logger.d("updatePageLinkSpm", String.format("%s linkSpm=%s, spmUrl=%s",
                            page.getClass().getName(),
                            linkSpm,
                            pageSpmUrl));
                    Map<String, String> params = new HashMap<>();
                    params.put("link_spm", linkSpm);
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, params);
                }
            }
        } catch (Throwable t) {
            logger.e("updatePageLinkSpm", t.getMessage(), t);
        }
    }


    @Override
    public void onPageEnter(Object page) {
        // Clears the spm-cnt left by a previous page before asking the default tracker to skip
        // this page.
        trackContext.setSpmCnt(null);
        UTAnalytics.getInstance().getDefaultTracker().skipPage(page);
    }

    @Override
    public void attach(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    @Override
    public void onPageUpdate(Object page, String pageName, Bundle args) {
        // Makes sure the bundle carries a ut-map. An existing map without _pre is marked isbk=1,
        // and a missing one is replaced by an empty map that gets no isbk mark. trackPageLeave
        // skips updatePageLinkSpm for pages whose properties hold isbk.
        if (args != null) {
            if (args.containsKey("ut-map")) {
                HashMap<String, String> utMap = (HashMap<String, String>) args.get("ut-map");
                if (!utMap.containsKey("_pre")) {
                    //无前置页面时添加isbk标记
                    utMap.put("isbk", "1");
                }
            } else {
                args.putSerializable("ut-map", new HashMap<String, String>());
            }
        }

        boolean isActivity = page instanceof Activity;
        // When a transparent activity sits above this one, the enter is posted with a 100 ms
        // delay. The args bundle itself travels in the message and is turned into a map only on
        // delivery. onPageEvent can cancel the message before then.
        if (isActivity && isBelowTransparentActivity((Activity) page)) {
            Message message = Message.obtain();
            message.what = 6789;
            message.obj = Arrays.asList(page, pageName, args);
            handler.sendMessageDelayed(message, 100);
            logger.d(TAG, "检测到透明Activity，delay trackPageEnter " + page.getClass().getName());
        } else {
            // Reports the enter at once, then removes one-shot launch markers from the bundle and
            // the intent so that a later update of the same page does not report them again.
            trackPageEnter(page, pageName, UserTrackUtils.bundleToMap(args));
            if (args != null) {
                args.remove("issb");
                args.remove("nav_source_id");
                args.remove("push_flag");
                args.remove("sb_redirect_auto");
                args.remove("wangxin");
            }
            if (isActivity) {
                Intent intent = ((Activity) page).getIntent();
                intent.removeExtra("issb");
                intent.removeExtra("nav_source_id");
                intent.removeExtra("sb_redirect_auto");
                intent.removeExtra("wangxin");
                // The tag extra is removed only together with push_flag.
                if (intent.hasExtra("push_flag")) {
                    intent.removeExtra("push_flag");
                    intent.removeExtra("tag");
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return trackContext.getPageName();
    }

    @Override
    public void updatePageParams(Map<String, String> params) {
        // Returns early unless CollectionUtils.isMapNotEmpty accepts params. The encoded values go
        // to the tracker as properties of the next page, not the current one.
        if (!CollectionUtils.isMapNotEmpty(params)) {
            return;
        }
        Map<String, String> nextPageParams = UserTrackUtils.toEncodedMap(params);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageParams);
    }

    @Override
    public void setPageParams(Object page, Map<String, String> params) {
        if (page == null) return;
        Map<String, String> pageParams = UserTrackUtils.toEncodedMap(params);
        // Starts from the common params and lays the page params over them, so here the page value
        // wins a shared key, the reverse of mergeProperties.
        Map<String, String> properties = new HashMap<>(trackContext.getCommonParams());
        properties.putAll(pageParams);
        if (properties.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, properties);
        }
    }

    @Override
    public void onPageRename(Object page, String spmCnt) {
        if (TextUtils.isEmpty(spmCnt)) return;
        // split drops trailing empty segments, so "a.b.c." counts as three parts and is rejected
        // like "a.b.c": debuggable builds throw, and other builds ignore the value.
        if (spmCnt.split("\\.").length < 4) {
            //判断埋点的格式是否正确（正常至少是四段）
            if (EnvironUtils.isDebuggable()) {
                throw new RuntimeException("illegal spmCnt:" + spmCnt);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", spmCnt);
        // Kept in the context as well as on the page; onPageEnter and trackPageLeave reset it to
        // null.
        trackContext.setSpmCnt(spmCnt);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, params);
    }

    @Override
    public void onPageEvent(Object page, String pageName, Map<String, String> params) {
        boolean isActivity = page instanceof Activity;
        // Serves as the page-leave path. For a page under a transparent activity, no leave is
        // reported, and a delayed enter still pending is cancelled, so the tracker gets neither
        // event for it.
        if (isActivity && isBelowTransparentActivity((Activity) page)) {
            if (handler.hasMessages(6789)) {
                logger.d(TAG, "检测到透明Activity，屏敝trackPageLeave " + page.getClass().getName());
                handler.removeMessages(6789);
            }
        } else {
            trackPageLeave(page, pageName, UserTrackUtils.toEncodedMap(params));
            // After reporting, the referrer keys are removed from the caller's map so they are not
            // carried into a later leave.
            if (params != null) {
                params.remove("_pre");
                params.remove("spm-url");
                params.remove("spm-pre");
            }
        }
    }

    @Override
    public void onPageLeave(Object page, String pageName) {
        // Only renames the page in the default tracker, with the Page_ prefix applied; it reports
        // no leave.
        String pageNameTemp = toPageName(pageName);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageNameTemp);
    }

    protected void trackPageEnter(Object page, String pageName, Map<String, String> props) {
        // Nothing is reported for a null page, an empty name, or an activity whose hierarchical
        // data URI sets _fli_track_skip as read by Uri.getBooleanQueryParameter. The isOpaque
        // check comes first because Android's Uri query getters throw on opaque URIs.
        if (page == null || TextUtils.isEmpty(pageName)) return;
        // skipped
        if (page instanceof Activity) {
            Activity activity = ((Activity) page);
            if (activity.getIntent() != null) {
                Uri thatUri = activity.getIntent().getData();
                if (thatUri != null && !thatUri.isOpaque()) {
                    if (thatUri.getBooleanQueryParameter("_fli_track_skip", false)) {
                        return;
                    }
                }
            }
        }

        trackContext.addProperties(props);
        trackContext.setPage(page);
        pageName = toPageName(pageName);
        logger.d(TAG, "pageEnter:" + pageName);

        // The prefixed name is kept here, and trackPageLeave falls back to it when called without
        // a name.
        trackContext.setPageName(pageName);

        // The page is made to appear first, then named, then given the merged properties, where
        // common params override props.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(page, pageName);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
        Map<String, String> allProperties = mergeProperties(props);
        if (allProperties.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, allProperties);
        }

        String spmCnt = null;
        // An spm-cnt in props goes through onPageRename, so the four-segment check applies and can
        // throw in debuggable builds.
        if (props != null && props.containsKey("spm-cnt")) {
            spmCnt = props.get("spm-cnt");
        }
        if (!TextUtils.isEmpty(spmCnt)) {
            onPageRename(page, spmCnt);
            logger.d(TAG, "spm-cnt=" + spmCnt);
        }
    }

    /**
     * Called at the start of every trackPageLeave with the page and the context's spm value; its
     * body is empty.
     */
    private void onPageLeaveHook(Object obj, String spmURL) {
        // intentionally empty
    }

    protected void trackPageLeave(Object page, String pageName, Map<String, String> props) {
        // spm-cnt is cleared before the null and skip checks, so even a leave that is not reported
        // resets it.
        onPageLeaveHook(page, trackContext.getSpm());
        trackContext.setSpmCnt(null);

        if (page == null) return;
        // skipped
        if (page instanceof Activity) {
            Activity activity = ((Activity) page);
            if (activity.getIntent() != null) {
                Uri thatUri = activity.getIntent().getData();
                if (thatUri != null && !thatUri.isOpaque()) {
                    if (thatUri.getBooleanQueryParameter("_fli_track_skip", false)) {
                        return;
                    }
                }
            }
        }

        // The name is used only in the log line; when none is given, the context's current page
        // name stands in.
        if (TextUtils.isEmpty(pageName)) {
            pageName = getPageName();
        }

        logger.d(TAG, "pageLeave: " + toPageName(pageName));

        Map<String, String> allProperties = mergeProperties(props);
        // utMap values are merged into the page's existing tracker properties, then encoded over
        // the merged props, and finally stripped of the referrer keys so they are not repeated on
        // the next leave.
        Map<String, String> utMap = UserTrackUtils.getUtMap(page);// args
        Map<String, String> propertiesMap = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page);// 之前的参数
        if (utMap != null && propertiesMap != null && utMap.size() > 0) {
            propertiesMap.putAll(utMap);
        }
        if (utMap != null && utMap.size() > 0) {
            allProperties.putAll(UserTrackUtils.toEncodedMap(utMap));
            utMap.remove("_pre");
            utMap.remove("spm-url");
            utMap.remove("spm-pre");
        }
        if(allProperties.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, allProperties);
        }

        // propertiesMap now includes utMap, so an isbk=1 set in onPageUpdate skips the link_spm
        // update; a null propertiesMap skips it as well.
        if (propertiesMap!=null && !propertiesMap.containsKey("isbk")){
            updatePageLinkSpm(page);
        }


        // Closes the page last, once its properties are final.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    /**
     * Bound to the main looper, so delayed enters run on the UI thread. Message code 6789 carries
     * the list of page, name and args built in onPageUpdate.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6789) {
                List<Object> params = (List<Object>) msg.obj;
                trackPageEnter(params.get(0), (String) params.get(1), UserTrackUtils.bundleToMap((Bundle) params.get(2)));
            }
        }
    };
}

/*
 * Fans tracking calls out to pluggable trackers found with ServiceLoader. The constructor loads
 * every provider of the click, page, exposure and custom roles into lists. For the other, fpt and
 * tab roles it keeps only the first provider, falling back to NoopTracker when none is registered,
 * and it attaches each tracker to the one TrackContext taken from GetIt. List-backed calls loop
 * over every tracker in load order and single-slot calls forward to the one instance, while
 * trackApUri and trackExposureData reshape their input before dispatch. Page name and spm live in
 * the shared TrackContext, not in this class.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.api.Tracker;
import mivevan.android.tracker.impl.NoopTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

@AutoService(UserTracker.class)
@Singleton
public class UserTrackerImpl implements UserTracker {
    /**
     * Initialized before the constructor body runs, so every tracker below is attached to this
     * same context instance.
     */
    protected final TrackContext trackContext = GetIt.getInstance(TrackContext.class);
    /**
     * These four lists keep ServiceLoader order, which is the order the dispatch loops call them
     * in; an empty list makes the matching calls do nothing.
     */
    protected List<ClickTracker> clickTrackers;
    protected List<PageTracker> pageTrackers;
    protected List<ExposureTracker> exposureTrackers;
    protected List<CustomTracker> customTrackers;
    /**
     * Never null after construction: the constructor substitutes NoopTracker when no provider is
     * found, so forwarding calls need no null checks.
     */
    protected OtherTracker otherTracker;
    protected FptTracker fptTracker;
    protected TabAsPageTracker tabAsPageTracker;

    public UserTrackerImpl() {
        clickTrackers = loadAll(ClickTracker.class);
        attachTrackers(clickTrackers, trackContext);
        pageTrackers = loadAll(PageTracker.class);
        attachTrackers(pageTrackers, trackContext);
        exposureTrackers = loadAll(ExposureTracker.class);
        attachTrackers(exposureTrackers, trackContext);
        customTrackers = loadAll(CustomTracker.class);
        attachTrackers(customTrackers, trackContext);

        // Only the first registered provider is used for this role; any further ones are not
        // loaded into this class.
        otherTracker = loadFirst(OtherTracker.class);
        if (otherTracker == null) {
            otherTracker = new NoopTracker();
        }
        otherTracker.attach(trackContext);

        fptTracker = loadFirst(FptTracker.class);
        if (fptTracker == null) {
            fptTracker = new NoopTracker();
        }
        fptTracker.attach(trackContext);

        tabAsPageTracker = loadFirst(TabAsPageTracker.class);
        if (tabAsPageTracker == null) {
            tabAsPageTracker = new NoopTracker();
        }
        tabAsPageTracker.attach(trackContext);
    }

    /**
     * Hands the shared context to each tracker of a list before any tracking call can reach it.
     */
    private <T extends Tracker> void attachTrackers(@NonNull List<T> trackers, @NonNull TrackContext context) {
        for (T t : trackers) {
            t.attach(context);
        }
    }

    /**
     * Returns the first provider of clz, or null when none is registered; the constructor replaces
     * null with NoopTracker.
     */
    private static <T> T loadFirst(Class<T> clz) {
        ServiceLoader<T> loader = ServiceLoader.load(clz);
        if (loader.iterator().hasNext()) {
            return loader.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Collects every provider of clz into a new list, which is empty when none is registered.
     */
    private static <T> List<T> loadAll(Class<T> clz) {
        List<T> serviceList = new ArrayList<T>();
        ServiceLoader<T> loader = ServiceLoader.load(clz);
        Iterator<T> iterator = loader.iterator();
        while (iterator.hasNext()) {
            serviceList.add(iterator.next());
        }
        return serviceList;
    }

    /**
     * Does nothing: the context in use is the one taken from GetIt at construction, not this
     * argument.
     */
    @Override
    public void attach(TrackContext trackContext) {

    }

    @Override
    public TrackContext getTrackContext() {
        return trackContext;
    }

    @Override
    public void trackClick(String pageName, String spm, String argName, Map<String, String> argParams) {
        for (ClickTracker t : clickTrackers) {
            t.trackClick(pageName, spm, argName, argParams);
        }
    }

    @Override
    public void onPageEnter(Object pageView) {
        for (PageTracker t : pageTrackers) {
            t.onPageEnter(pageView);
        }
    }

    @Override
    public void onPageUpdate(Object page, String pageName, Bundle params) {
        for (PageTracker t : pageTrackers) {
            t.onPageUpdate(page, pageName, params);
        }
    }

    @Override
    public void trackCustomEvent(String pageName, String pageDisp, Map<String, String> properties) {
        otherTracker.trackCustomEvent(pageName, pageDisp, properties);
    }

    @Override
    public String mergeFpt(Object page, String fpt, String mergeTarget) {
        return fptTracker.mergeFpt(page, fpt, mergeTarget);
    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        return fptTracker.setFpt(page, key, value);
    }

    @Override
    public String getFpt(Object page, String key) {
        return fptTracker.getFpt(page, key);
    }

    @Override
    public boolean setNextPageFpt(String key, String value) {
        return fptTracker.setNextPageFpt(key, value);
    }

    @Override
    public boolean deleteFpt(Object page, String key, String reason) {
        return fptTracker.deleteFpt(page, key, reason);
    }

    @Override
    public String getFptCore(Object page) {
        return fptTracker.getFptCore(page);
    }


    /**
     * Answered from the shared context, not from the page trackers.
     */
    @Override
    public String getPageName() {
        return trackContext.getPageName();
    }

    @Override
    public void trackApUri(Object page, Map<String, String> params) {
        // A null page, a missing or empty ap_uri, or one without an underscore ends the call
        // silently; any exception, including one from a null params map, is swallowed by the catch
        // below.
        if (page == null) {
            return;
        }
        try {
            if (!params.containsKey("ap_uri")) {
                return;
            }
            String ap_uri = params.get("ap_uri");
            if (TextUtils.isEmpty(ap_uri)) {
                return;
            }
            // Splits at the first underscore: "page_Home_v2" gives key PAGE and value "Home_v2";
            // the key is upper-cased so "page" and "PAGE" both match.
            int UNDERLINE = ap_uri.indexOf("_");
            if (UNDERLINE < 0) {
                return;
            }
            String key = ap_uri.substring(0, UNDERLINE).toUpperCase();
            String value = ap_uri.substring(UNDERLINE + 1);
            if ("PAGE".equals(key)) {
                // Every entry of params, ap_uri included, is decoded and copied into the bundle,
                // and value becomes the page name passed to the page trackers.
                Bundle bundle = new Bundle();
                // 处理参数
                Map<String, String> decodeParams = UserTrackUtils.decodeValues(params);
                for (Map.Entry<String, String> entry : decodeParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                onPageUpdate(page, value, bundle);
            } else if ("BUTTON".equals(key)) {
                // A BUTTON uri records a click named by value, with no page, spm or properties;
                // any other key is ignored.
                trackClick(null, null, value, null);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void trackExposure(String pageName, String argName, Map<String, String> params) {
        for (ExposureTracker t : exposureTrackers) {
            t.trackExposure(pageName, argName, params);
        }
    }

    @Override
    public void trackViewClick(View view, String argName, Map<String, String> argParams, String spm) {
        for (ClickTracker t : clickTrackers) {
            t.trackViewClick(view, argName, argParams, spm);
        }
    }

    @Override
    public void trackTrigger(String trigger) {
        otherTracker.trackTrigger(trigger);
    }

    @Override
    public void updatePageParams(Map<String, String> pageProperties) {
        for (PageTracker t : pageTrackers) {
            t.updatePageParams(pageProperties);
        }
    }

    @Override
    public void setPageParams(Object page, Map<String, String> pageProperties) {
        for (PageTracker t : pageTrackers) {
            t.setPageParams(page, pageProperties);
        }
    }

    @Override
    public void onPageRename(Object page, String newPageName) {
        for (PageTracker t : pageTrackers) {
            t.onPageRename(page, newPageName);
        }
    }

    @Override
    public void onTabSwitch(Fragment oldFragment, Fragment newFragment) {
        tabAsPageTracker.onTabSwitch(oldFragment, newFragment);
    }

    @Override
    public void onPageEvent(Object page, String event, Map<String, String> pageParams) {
        for (PageTracker t : pageTrackers) {
            t.onPageEvent(page, event, pageParams);
        }
    }

    @Override
    public void trackExposureData(String type, String title, String aks, Map<String, String> params) {
        // A null params is treated as empty so the copies below need no null checks.
        if (params == null) {
            params = new HashMap<>();
        }
        // param is the map sent on: a copy of params with spm forced to type.
        HashMap<String, String> param = new HashMap<>(params);
        param.put("spm", type);
        // 如果外层有 expdata，那么不处理
        if (!params.containsKey("expdata")) {
            JSONObject exargs = new JSONObject();
            exargs.putAll(params);

            JSONObject expItem = new JSONObject();
            // A trackInfo query string is flattened into separate entries and its own key removed;
            // an empty parse leaves it as it is.
            if (exargs.containsKey("trackInfo")) {
                Map<String, String> trackInfo = UserTrackUtils.parseQueryString(exargs.getString("trackInfo"));
                if (trackInfo.size() > 0) {
                    exargs.remove("trackInfo");
                    exargs.putAll(trackInfo);
                }
            }
            // exargs is stored by reference, so the removals below still show up when expdata is
            // serialized.
            expItem.put("exargs", exargs);
            if (exargs.containsKey("scm")) {
                expItem.put("scm", exargs.getString("scm"));
                exargs.remove("scm");
            }
            // A caller spm also replaces type for the trackers. Example: type "t" with params
            // {scm:a, spm:b.c, x:1} gives param spm "t" and an expdata item holding scm a, spm b.c
            // and exargs {x:1}, and type becomes "b.c".
            if (exargs.containsKey("spm")) {
                expItem.put("spm", exargs.getString("spm"));
                type = exargs.getString("spm");
                exargs.remove("spm");
            }
            if (exargs.containsKey("duration")) {
                expItem.put("duration", exargs.getString("duration"));
                exargs.remove("duration");
            }

            JSONArray expdata = new JSONArray();
            expdata.add(expItem);
            param.put("expdata", expdata.toJSONString());
        } else {
            param.putAll(params);
        }
        for (ExposureTracker t : exposureTrackers) {
            t.trackExposureData(type, title, aks, param);
        }
    }

    @Override
    public void onPageLeave(Object page, String newPageName) {
        for (PageTracker t : pageTrackers) {
            t.onPageLeave(page, newPageName);
        }
    }

    @Override
    public void trackClickEvent(String pageName, String spm, Map<String, String> params) {
        // Resets the spm that trackClick stores in the shared context, so later readers of getSpm
        // see an empty value after a click event.
        trackContext.setSpm("");
        for (ClickTracker t : clickTrackers) {
            t.trackClickEvent(pageName, spm, params);
        }
    }
}

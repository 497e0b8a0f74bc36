/*
 * Reports page enter and leave events for an activity to TripUserTrack, and toggles the exposure
 * ignore tag on the activity's root TrackerFrameLayout. On enter the tag is cleared before the
 * page is reported. On leave the page is reported first and the tag is set afterwards. Page name
 * and spm come from TrackUrlParams or TrackParams. An activity that implements TrackSkip and asks
 * to skip is not reported, and neither is one with an empty page name.
 */
package com.taobao.trip.common.app.track;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.BaseActivity;
import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.uniapi.UniApi;

public class ActivityPageTracker implements PageTracker{
    private static final String logTag = "ActivityPageTracker";

    /**
     * Returns the first child of the content frame only when the activity is a BaseActivity and
     * that child is a TrackerFrameLayout. Every other case yields null, and callers then leave
     * exposure tags alone.
     */
    private View findTrackerFrameLayout(Activity activity){
        if (activity != null && activity instanceof BaseActivity){
            ViewGroup g = (ViewGroup) activity.findViewById(android.R.id.content);
            if (g == null){
                return null;
            }
            if (g.getChildCount() > 0) {
                View contentView = g.getChildAt(0);
                if (contentView instanceof TrackerFrameLayout) {
                    return contentView;
                }
            }
        }
        return null;
    }

    /**
     * TrackUrlParams is checked before TrackParams, so an activity implementing both reports the
     * TrackUrlParams name. Implementing neither yields an empty string, which both callers treat
     * as "do not report".
     */
    private String resolvePageName(Activity activity) {
        String pageName = "";
        if (activity instanceof TrackUrlParams) {
            pageName = ((TrackUrlParams)activity).getPageName();
        }else if(activity instanceof TrackParams){
            pageName = ((TrackParams)activity).getPageName();
        }
        return pageName;
    }

    /**
     * Uses the same interface order as resolvePageName, so the spm always comes from the same
     * source as the page name.
     */
    private String resolvePageSpmCnt(Activity activity) {
        String spmCnt = "";
        if (activity instanceof TrackUrlParams) {
            spmCnt = ((TrackUrlParams)activity).getPageSpmCnt();
        }else if(activity instanceof TrackParams){
            spmCnt = ((TrackParams)activity).getPageSpmCnt();
        }
        return spmCnt;
    }

    @Override
    public void trackPageEnter(Activity activity) {
        if (activity instanceof TrackSkip && ((TrackSkip) activity).shouldSkip()) {
            UniApi.getLogger().d(logTag,"trackPageEnter skipTrack=true");
            return;
        }
        // This runs before the empty page name check, so the ignore tag is cleared even for pages
        // that are never reported.
        View containView = findTrackerFrameLayout(activity);
        if (containView != null) {
            ExposureUtils.clearIgnoreTagForExposureView(containView);
        }
        String pageName = resolvePageName(activity);

        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Bundle bundle = null;
        // A failure while reading the intent extras is only logged, and the page enter is still
        // reported with a null bundle.
        try {
            bundle = activity.getIntent().getExtras();
        }catch(Throwable e){
            UniApi.getLogger().warn(logTag,e);
        }
        TripUserTrack.getInstance().trackPageEnter(activity, pageName, bundle);
        String pageSpmCnt = resolvePageSpmCnt(activity);
        if (!TextUtils.isEmpty(pageName)) {
            TripUserTrack.getInstance().updatePageSpmCnt(activity, pageSpmCnt,pageName);
        }
    }

    @Override
    public void trackPageLeave(Activity activity) {
        if (activity instanceof TrackSkip && ((TrackSkip) activity).shouldSkip()) {
            UniApi.getLogger().d(logTag,"trackPageLeave skipTrack=true");
            return;
        }
        String pageName = resolvePageName(activity);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // The leave is reported before the tag is set, the reverse of trackPageEnter. An empty
        // page name returns early, so the layout then keeps whatever tag it had.
        TripUserTrack.getInstance().trackPageLeave(activity, pageName);

        View containView = findTrackerFrameLayout(activity);
        if (containView != null){
            ExposureUtils.setIgnoreTagForExposureView(containView);
        }
    }
}

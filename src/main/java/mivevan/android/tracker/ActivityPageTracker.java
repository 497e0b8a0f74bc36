/*
 * Turns activity lifecycle callbacks into page tracking: a resume records a page enter, and a
 * pause records a page leave. Activities are skipped when their exact class name is in the skip
 * set or when they implement TrackSkip and ask to skip. The page name and spm come only from
 * activities that implement TrackParams, and an empty name stops tracking for that activity. For
 * BaseActivity screens, the exposure-ignore tag on the root TrackerFrameLayout is cleared on enter
 * and set on leave.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.page.BaseActivity;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

public class ActivityPageTracker implements Application.ActivityLifecycleCallbacks {

    private static final String tag = ActivityPageTracker.class.getSimpleName();

    /**
     * Matched by exact class name through getClass().getName(), so subclasses of these activities
     * are not skipped.
     */
    private static HashSet<String> skipActivities = new HashSet<String>() {
        {
            this.add("com.alipay.mobile.quinox.LauncherActivity");
            this.add("com.taobao.trip.splash.VideoSplashActivity");
            this.add("com.taobao.trip.splash.scheme.SchemeActivity");
            this.add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
            this.add("com.alibaba.tcms.service.MonitorActivity");
        }
    };

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    /**
     * The class-name skip set is checked before the TrackSkip check inside trackPageEnter, so
     * listed activities are never asked.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        String className = activity.getClass().getName();
        if (skipActivities.contains(className)) {
            UniApi.getLogger().d(tag, "ActivityLifecycleAgent onActivityResumed()" + activity + " skip");
            return;
        }
        UniApi.getLogger().d(tag, "ActivityLifecycleAgent onActivityResumed()" + activity + " begin");
        trackPageEnter(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        String className = activity.getClass().getName();
        if (skipActivities.contains(className)) {
            UniApi.getLogger().d(tag, "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
            return;
        }
        UniApi.getLogger().d(tag, "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");
        trackPageLeave(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * The exposure tag is cleared before the page-name check, so it is cleared even for activities
     * that end up untracked. The page is then updated with the intent's extras as arguments and
     * renamed with the spm from getPageSpmCnt2.
     */
    private void trackPageEnter(Activity activity) {
        if (activity != null && activity instanceof TrackSkip) {
            TrackSkip skip = (TrackSkip) activity;
            if (skip.shouldSkip()) {
                UniApi.getLogger().d(tag, "trackPageEnter skipTrack=true");
                return;
            }
        }
        View trackView = findTrackerFrameLayout(activity);
        if (trackView != null) {
            ExposureUtils.clearIgnoreTagForExposureView(trackView);
        }
        final String pageName = getPageName2(activity);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        UniApi.getUserTracker().onPageUpdate(activity, pageName, extras);
        String spmCnt = getPageSpmCnt2(activity);
        if (!TextUtils.isEmpty(pageName)) {
            UniApi.getUserTracker().onPageRename(activity, spmCnt);
        }
    }

    /**
     * The leave event is sent before the exposure view is tagged to be ignored. That tag stays
     * until the next trackPageEnter clears it.
     */
    private void trackPageLeave(Activity activity) {
        if (activity != null && activity instanceof TrackSkip) {
            TrackSkip skip = (TrackSkip) activity;
            if (skip.shouldSkip()) {
                UniApi.getLogger().d(tag, "trackPageLeave skipTrack=true");
                return;
            }
        }
        final String pageName = getPageName2(activity);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        UniApi.getUserTracker().onPageEvent(activity, pageName, null);
        View trackView = findTrackerFrameLayout(activity);
        if (trackView != null) {
            ExposureUtils.setIgnoreTagForExposureView(trackView);
        }
    }

    /**
     * Activities that do not implement TrackParams get an empty name, which makes both
     * trackPageEnter and trackPageLeave return early.
     */
    private String getPageName2(Activity activity) {
        if (activity instanceof TrackParams) {
            TrackParams trackParams = (TrackParams) activity;
            return trackParams.getPageName();
        }
        return "";
    }

    private String getPageSpmCnt2(Activity activity) {
        if (activity instanceof TrackParams) {
            TrackParams trackParams = (TrackParams) activity;
            return trackParams.getPageSpmCnt();
        }
        return "";
    }

    /**
     * Only a BaseActivity is searched, and only the first child of the android.R.id.content
     * container counts; any other layout gives null.
     */
    private View findTrackerFrameLayout(Activity activity) {
        if (activity == null || !(activity instanceof BaseActivity)) {
            return null;
        }
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (decorView == null) {
            return null;
        }
        if (decorView.getChildCount() > 0) {
            View trackView = decorView.getChildAt(0);
            if (trackView instanceof TrackerFrameLayout) {
                return trackView;
            }
        }
        return null;
    }

}

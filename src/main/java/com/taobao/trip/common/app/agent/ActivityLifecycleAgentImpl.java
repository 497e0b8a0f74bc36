/*
 * Receives every activity lifecycle event of the application and passes each one on to
 * PIPageEventHandler. Resume and pause of activities outside a fixed ignore set also drive page
 * tracking, the feedback entry, the floating layer and the logger's business tag. Create and
 * destroy also schedule a stack dump that runs only in debug builds. Resume and pause are meant to
 * stay paired for each activity, because their enter/leave and show/remove calls on the shared
 * tracker and displays mirror each other.
 */
package com.taobao.trip.common.app.agent;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.common.app.floating.DrawerLayerDisplay;
import com.taobao.trip.common.app.floating.FeedBackDisplay;
import com.taobao.trip.common.app.floating.FloatingLayerDisplay;
import com.taobao.trip.common.app.interact.PIPageEventHandler;
import com.taobao.trip.common.app.track.ActivityPageTracker;
import com.taobao.trip.common.app.track.PageTracker;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

class ActivityLifecycleAgentImpl implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds fully qualified class names whose resume and pause skip tracking and floating UI. They
     * are matched exactly against getClass().getName(), so subclasses of these activities are not
     * skipped.
     */
    private static HashSet<String> ignoredActivityNames = new HashSet<>();

    static {
        ignoredActivityNames.add("com.alipay.mobile.quinox.LauncherActivity");
        ignoredActivityNames.add("com.taobao.trip.splash.VideoSplashActivity");
        ignoredActivityNames.add("com.taobao.trip.splash.scheme.SchemeActivity");
        ignoredActivityNames.add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
        ignoredActivityNames.add("com.alibaba.tcms.service.MonitorActivity");

    }

    public ActivityLifecycleAgentImpl() {
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent create instance.");
    }

    /**
     * These are per instance, so each instance returned by get() keeps its own tracker and drawer
     * display.
     */
    private PageTracker pageTracker = new ActivityPageTracker();
    private FloatingLayerDisplay floatingLayerDisplay = new DrawerLayerDisplay();

    /**
     * Bound to the main looper, so the delayed stack dump always runs on the UI thread, whichever
     * thread schedules it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String cleanUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();
            if ("page".equals(uri.getScheme())) {
                builder.scheme("zenvelix");
            }
            return builder.toString();
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Runs only when the build is debuggable, and reads the stack 100 ms after the create or
     * destroy that triggered it rather than during that event. For each activity it looks for a
     * url in this order: the tracker library's TrackUrlParams page url, then this app's
     * TrackUrlParams current url, then the intent's data string.
     */
    private static void logRunningPageStack() {
        if (EnvironUtils.isDebuggable()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    sb.append("--------------------------------\n");
                    for (Activity activity : RunningPageStack.getPageStack()) {
                        sb.append(activity.toString());
                        sb.append(" ### ");
                        if (activity instanceof mivevan.android.tracker.page.TrackUrlParams) {
                            String url = ((mivevan.android.tracker.page.TrackUrlParams) activity)
                                    .getPageUrl();
                            sb.append(cleanUrl(url));
                        } else if (activity instanceof com.taobao.trip.common.app.track.TrackUrlParams) {
                            String url = ((com.taobao.trip.common.app.track.TrackUrlParams) activity)
                                    .getCurrentUrl();
                            sb.append(cleanUrl(url));
                        }  else if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                            String url = activity.getIntent().getDataString();
                            sb.append(cleanUrl(url));
                        }
                        sb.append("\n");
                    }
                    sb.append("--------------------------------\n");
                    UniApi.getLogger().d("RunningPageStack", sb.toString());
                }
            }, 100);
        }
    }

    /**
     * Sets the logger tag from the fourth segment of the activity's package name, so package
     * a.b.c.flight gives the tag flight. A package with three or fewer segments leaves the tag
     * unchanged.
     */
    private void reportBizFromPackage(Activity activity) {
        if (activity == null) {
            return;
        }
        String className = activity.getClass().getPackage().getName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        String[] classSplit = className.split("\\.");
        if (classSplit.length > 3) {
            String biz = classSplit[3];
            UniApi.getLogger().setTag(biz);
        }
    }

    /**
     * Returns a fresh instance on every call; no instance is shared.
     */
    public static ActivityLifecycleAgentImpl get() {
        return new ActivityLifecycleAgentImpl();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        UniApi.getLogger().w("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityCreated()" + activity);
        PIPageEventHandler.getInstance().onActivityCreated(activity,bundle);
        logRunningPageStack();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PIPageEventHandler.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        // An ignored activity skips everything below, including PIPageEventHandler. The other
        // lifecycle events always forward to it.
        if (ignoredActivityNames.contains(name)) {
            UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityResumed()" + activity + " skip");
            return;
        }
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityResumed()" + activity + " begin");
        pageTracker.trackPageEnter(activity);
        FeedBackDisplay.showFeedback(activity);
        floatingLayerDisplay.display(activity, name);
        reportBizFromPackage(activity);
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityResumed()" + activity + " end");

        // PIPageEventHandler is told only after tracking, feedback and the floating layer have
        // been handled.
        PIPageEventHandler.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String name = activity.getClass().getName();
        // Uses the same ignore rule as resume, so an ignored activity never gets a leave without a
        // matching enter.
        if (ignoredActivityNames.contains(name)) {
            UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
            return;
        }
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");
        pageTracker.trackPageLeave(activity);
        FeedBackDisplay.removeFeedback();
        floatingLayerDisplay.remove(activity, name);
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityPaused()" + activity + "end");
        PIPageEventHandler.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PIPageEventHandler.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        UniApi.getLogger().d("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivitySaveInstanceState()" + activity);
        PIPageEventHandler.getInstance().onActivitySaveInstanceState(activity,bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        UniApi.getLogger().w("ActivityLifecycleAgent", "ActivityLifecycleAgent onActivityDestroyed()" + activity);
        PIPageEventHandler.getInstance().onActivityDestroyed(activity);
        logRunningPageStack();
    }
}

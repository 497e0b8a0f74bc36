/*
 * Adds a small floating debug button to inspected pages and keeps one DebugHelper per page.
 * Helpers are keyed by the web view for H5 pages and by the activity for the Weex and Flutter
 * activities listed in viewTypes. A web view gets its helper and button on its first
 * getWebViewHelper call; a listed activity gets them when it resumes, through the activity
 * lifecycle callbacks. Tapping a button opens the webview_inspector page with the owner's hash
 * code, which is resolved back through getHelperByHash. When an activity is destroyed, its helper
 * may report and both maps drop the activity.
 */
package mivevan.android.h5inspector;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.auto.service.AutoService;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.ui.DebugView;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * AutoService registers this as a ZenvelixInspectorManager implementation for the ServiceLoader
 * fallback. The constructor registers lifecycle callbacks and a broadcast receiver, so each
 * instance adds another set.
 */
@AutoService(ZenvelixInspectorManager.class)
public class ZenvelixInspectorManagerImpl extends ZenvelixInspectorManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Keys are WebView or Activity objects; getHelperByHash scans all keys by hash code.
     */
    private Map<Object, DebugHelper> helpers = new HashMap<>();

    /**
     * Floating buttons added for resumed listed activities; error observers look them up to show
     * the count.
     */
    private Map<Activity, DebugView> views = new HashMap<>();

    private boolean debugMode = false;

    private ZenvelixNavigator navigator;

    /**
     * Matched against the activity's simple class name, so a subclass with another name is not
     * matched.
     */
    private static Map<String, DebugView.ViewType> viewTypes = new HashMap<String, DebugView.ViewType>() {{
        put("WeexActivity", DebugView.ViewType.WEEX);
        put("TransparentWeexActivity", DebugView.ViewType.WEEX);
        put("TripFlutterActivity", DebugView.ViewType.FLUTTER);
        put("TripTransparentFlutterActivity", DebugView.ViewType.FLUTTER);
    }};

    /**
     * Static, so a broadcast toggle applies to every instance. It is checked only when a page
     * attaches, so buttons already added stay.
     */
    private static boolean inspectorEnabled = true;

    public ZenvelixInspectorManagerImpl() {
        navigator = GetIt.getInstance(ZenvelixNavigator.class);
        StaticContext.getApplication().registerActivityLifecycleCallbacks(this);
        this.debugMode = isDebugEnabled();
        // Stored preference with a default of true: inspection is on unless turned off.
        inspectorEnabled = FSharedPreferences.getDefaultSharedPreferences().getBoolean("show_h5_debug_view", true);
        // Outside debug mode no receiver is registered, and the helper getters return null anyway.
        if (this.debugMode) {
            // lets the debug view be toggled at runtime via broadcast
            IntentFilter filter = new IntentFilter("com.taobao.trip.set_h5_debug_view");
            StaticContext.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // A broadcast without the extra turns inspection off, since the default
                        // given here is false.
                        inspectorEnabled = intent.getBooleanExtra("show_h5_debug_view", false);
                        UniApi.getLogger().d("ZenvelixInspectorManager", "BroadcastReceiver: set_h5_debug_view = " + inspectorEnabled );
                    }
                }
            }, filter);
        }

    }

    @Override
    public DebugHelper getHelperByHash(int hashCode) {
        // Returns the first helper whose key has this hash code; with two equal hashes, HashMap
        // iteration order decides, and no match gives null.
        for (Object view : helpers.keySet()) {
            if (hashCode == view.hashCode()) {
                return helpers.get(view);
            }
        }

        return null;
    }

    @Override
    public DebugHelper getActivityHelper(final Activity activity) {
        if (!this.debugMode) {
            return null;
        } else {
            // A finishing activity gets no new helper, so the get below returns null unless one
            // already exists.
            if (!this.helpers.containsKey(activity) && !activity.isFinishing()) {
                DebugHelper helper = new DebugHelperImpl();
                // Looks up the button when notified, so a button added later still shows later
                // counts.
                helper.addErrorObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        DebugView debugView = views.get(activity);
                        if (debugView != null) {
                            debugView.updateErrorText(arg.toString());
                        }

                    }
                });
                this.helpers.put(activity, helper);
            }

            return this.helpers.get(activity);
        }
    }

    @Override
    public DebugHelper getWebViewHelper(final WebView view) {
        // Both debug mode and the runtime toggle must be on; otherwise no button is added.
        if (!this.debugMode || !inspectorEnabled) {
            return null;
        }
        // Only web views whose context is an Activity are inspected; one created with any other
        // context gets null.
        if (view.getContext() instanceof Activity) {
            if (!this.helpers.containsKey(view)) {
                final Activity activity = (Activity) view.getContext();
                final DebugView debugView = new DebugView(activity, DebugView.ViewType.H5);
                // A 30dp square, 10dp from the left and 80dp from the top, the same placement as
                // the activity button.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(UiUtils.dip2px(30.0F), UiUtils.dip2px(30.0F));
                params.leftMargin = UiUtils.dip2px(10.0F);
                params.topMargin = UiUtils.dip2px(80.0F);
                view.addView(debugView, params);
                debugView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The inspector page gets the web view's hash code, which getHelperByHash
                        // maps back to the helper stored below.
                        b.putInt("hashCode", view.hashCode());
                        b.putString("debugview_type", DebugView.ViewType.H5.toString());
                        navigator.openPageDefault(activity, "webview_inspector", b);
                    }
                });
                DebugHelper helper = new DebugHelperImpl();
                helper.addErrorObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        if (debugView != null) {
                            debugView.updateErrorText(arg.toString());
                        }
                    }
                });
                this.helpers.put(view, helper);
            }
            return this.helpers.get(view);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        try {
            String simpleName = activity.getClass().getSimpleName();
            // Only activities named in viewTypes, with debug mode and the toggle on; the button is
            // added once per activity.
            if (debugMode && inspectorEnabled && viewTypes.containsKey(simpleName)) {
                if (!views.containsKey(activity)) {
                    final DebugView.ViewType type = viewTypes.get(simpleName);
                    final DebugView view = new DebugView(activity, type);
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dip2px(30.0F), UiUtils.dip2px(30.0F));
                    params.leftMargin = UiUtils.dip2px(10.0F);
                    params.topMargin = UiUtils.dip2px(80.0F);
                    // addContentView layers the button over the activity's existing content.
                    activity.getWindow().addContentView(view, params);
                    // H5 is not a value in viewTypes, so every listed activity takes this branch.
                    if (type != DebugView.ViewType.H5) {
                        DebugHelper helper = getActivityHelper(activity);
                        helper.viewType = type;
                        if (activity instanceof TrackParams) {
                            helper.setUrl(((TrackUrlParams) activity).getPageUrl());
                        }
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putInt("hashCode", activity.hashCode());
                            b.putString("debugview_type", type.toString());
                            navigator.openPageDefault(activity, "webview_inspector", b);
                        }
                    });
                    // Stored only after setup, so an exception above leaves no entry, and the next
                    // resume tries again.
                    views.put(activity, view);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logException("ZenvelixInspectorManager", e);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.debugMode) {
            // Returns the stored helper, a new one if the activity is not finishing, or null for a
            // finishing activity without one.
            DebugHelper helper = getActivityHelper(activity);
            // H5 helpers are skipped. A helper whose viewType was never set has null, which is not
            // H5, so it reports too.
            if (helper != null && helper.viewType != DebugView.ViewType.H5) {
                helper.report();
            }
            // Drops the references held for the destroyed activity.
            this.helpers.remove(activity);
            this.views.remove(activity);
        }

    }
}

/*
 * Coordinates evocation for the whole app through one lazily created instance. parseEvocation
 * parses params on a background executor and posts the result as message 0 to a main-looper
 * handler. That handler stores the result as the current config, reports a commit event, restarts
 * the back-view manager and shows the button on the top activity. init must run first, because it
 * creates the back-view manager the other methods use and registers the lifecycle callback, once
 * per process.
 */
package com.taobao.trip.common.app.evocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvocationHandler {
    private static final String TAG = "EvocationHandler";
    /**
     * Static, so the body of init runs once per process even if init is called again with other
     * arguments.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private EvocationBackViewManager backViewManager;
    private EvocationConfig currentConfig;
    private final MyHandler handler = new MyHandler(Looper.getMainLooper());
    private final EvocationConfigParser configParser = new EvocationConfigParser();

    private EvocationHandler() {
    }

    public static EvocationHandler getInstance() {
        return Holder.instance;
    }

    /**
     * Removes only this activity's overlay, but ending the evocation makes activities resumed
     * later remove theirs as well.
     */
    public void closeEvocation(Activity activity) {
        backViewManager.removeBackView(activity);
        backViewManager.endEvocation();
    }

    /**
     * Opens the url as a VIEW intent in a new task, started from the current top activity. Nothing
     * happens when there is no top activity, and a failure to start is logged, not thrown.
     */
    @SuppressLint("NewApi")
    public void goBack(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Activity topActivity = RunningPageStack.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(intent);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "Cannot handle Intent " + url + " while go back");
        }
    }


    public void init(Application application, @NonNull List<String> skipClassNames, @NonNull EvocationBackViewCreator creator) {
        // A null application returns before the flag is set, so a later call with a real
        // application still initializes.
        if (application == null) return;
        if (!initialized.getAndSet(true)) {
            backViewManager = new EvocationBackViewManager(creator, skipClassNames);
            application.registerActivityLifecycleCallbacks(new EvocationLifecycleCallback());
        }
    }

    private static class Holder {
        private final static EvocationHandler instance = new EvocationHandler();
    }

    /**
     * Any null field goes into the event map as a null value.
     */
    private void trackEvocation(@NonNull EvocationConfig config) {
        Map<String, String> prop = new HashMap<>();
        prop.put("source", config.getSource());
        prop.put("app_name", config.getPackageName());
        prop.put("scheme", config.getBackUrl());
        prop.put("url", config.getDestUrl());
        UniApi.getUserTracker().trackCommitEvent("evocation", null, prop);
    }

    /**
     * Does nothing until a parsed config has arrived. After that, each resume asks the manager to
     * show, refresh or, if the evocation has ended, remove the overlay.
     */
    void onActivityResumed(Activity activity) {
        EvocationConfig config = currentConfig;
        if (config == null) {
            return;
        }
        backViewManager.showBackView(activity, config);
    }

    void onActivityDestroyed(Activity activity) {
        backViewManager.removeBackView(activity);
    }

    private class MyHandler extends Handler {
        MyHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A null config from a failed parse also replaces currentConfig. That stops later
            // resumes from showing anything but leaves overlays that are already shown.
            if (msg.what == 0) {
                currentConfig = (EvocationConfig) msg.obj;
                UniApi.getLogger().d(TAG, "handle message on Thread: " + Thread.currentThread().getName());
                UniApi.getLogger().d(TAG, "receive config " + currentConfig);
                if (currentConfig != null) {
                    trackEvocation(currentConfig);
                    backViewManager.startEvocation();
                    Activity currentActivity = RunningPageStack.getTopActivity();
                    // A missing or finishing top activity skips the immediate show; the button
                    // then appears on the next resume.
                    if (currentActivity == null || currentActivity.isFinishing()) {
                        return;
                    }
                    backViewManager.showBackView(currentActivity, currentConfig);
                }
            }
        }
    }

    /**
     * Returns at once; the config becomes current later, on the main thread.
     */
    public void parseEvocation(JSONObject params) {
        final JSONObject rawParams = params;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EvocationConfig config = configParser.tryParse(rawParams);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = config;
                handler.sendMessage(msg);
            }
        });
    }

}

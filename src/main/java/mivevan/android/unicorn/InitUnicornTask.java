/*
 * Runs the web container's one-time startup work as an init task that depends on InitUcCoreTask,
 * then stays registered with the application for memory and activity events. execute sets up
 * monitoring, both callback registrations, an immediate prerender, the SSR cache and inspector
 * singletons, the multi-tab config request and the performance adapter. Afterwards, trim-memory
 * levels are passed to the WebView cache, and each activity resume schedules another prerender.
 */
package mivevan.android.unicorn;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.v2.net.IWebViewAdapter;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.multitab.MultiTabConfigHelper;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.SSRCacheManager;
import mivevan.android.unicorn.util.WebViewCacheManager;

import java.util.concurrent.atomic.AtomicBoolean;

@TaskInfo(
        name = "InitUnicornTask",
        require = "InitUcCoreTask"
)
@AutoService(InitTask.class)
public class InitUnicornTask implements InitTask, ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    /**
     * The field is static, so the guard holds across instances. Because getAndSet returns the old
     * value, only the first execute call in the process proceeds, and later calls only log.
     */
    private static AtomicBoolean executed = new AtomicBoolean(false);

    private void registerPerformance() {
        try {
            // The adapter overrides nothing. Any Throwable, including the performance kit classes
            // not being present at runtime, is caught and only logged, so startup continues
            // without it.
            PagePerformanceKit.getInstance().setWebViewAdapter(new IWebViewAdapter() {

            });
        } catch (Throwable e) {
            LogHelper.debug("registerPerformance", "未接入PerformanceKit");
        }
    }

    @Override
    public void execute(Context context) {
        if (executed.getAndSet(true)) {
            LogHelper.debug(InitUnicornTask.class.getSimpleName(), "hasExecuted=true");
            return;
        }
        LogHelper.debug(InitUnicornTask.class.getSimpleName(), "init start");
        MonitorUtils.registerLifecycleMonitor();
        StaticContext.getApplication().registerComponentCallbacks(this);
        StaticContext.getApplication().registerActivityLifecycleCallbacks(this);
        WebViewCacheManager.getInstance().schedulePrerender(0L);
        SSRCacheManager.getInstance();
        MultiTabConfigHelper.requestConfigs();
        ZenvelixInspectorManager.getInstance();
        registerPerformance();
    }

    @Override
    public void onTrimMemory(int level) {
        WebViewCacheManager.getInstance().trimCache(level);
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Unlike the zero delay used in execute, each resume schedules the prerender with a delay
        // of 300.
        WebViewCacheManager.getInstance().schedulePrerender(300L);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}

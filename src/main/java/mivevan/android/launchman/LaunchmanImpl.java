package mivevan.android.launchman;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.auto.service.AutoService;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.launchman.inittask.TaskGroup;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the launch: hands the four task groups to LaunchTaskManager when setApplication is called,
 * opens the user page on the launcher activity once the core and block groups are done, then
 * starts the idle tasks after initDelayMs.
 */
@Singleton
@AutoService(LaunchmanApi.class)
public class LaunchmanImpl implements LaunchmanApi {

    /**
     * Wait in ms between the end of the core and block groups and the start of the idle group.
     */
    public static int initDelayMs = 0;

    /**
     * Idle tasks allowed to run at once; 0 or less means no limit.
     */
    public static int abnormalStartCount = 0;

    /**
     * Tells whether a launcher activity was opened on top of the running app (brought to the
     * front) rather than as a new start.
     */
    public interface BroughtToFrontChecker {
        boolean isBroughtToFront(Activity activity);
    }

    private final LaunchTaskManager manager = LaunchTaskManager.getInstance();
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    /** Class names of the activities that start the app normally (the launcher). */
    private final List<String> launchPages = new CopyOnWriteArrayList<>();
    /** Class names of the activities that start the app from outside (push, scheme). */
    private final List<String> abnormalPages = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean launched = new AtomicBoolean(false);
    private final AtomicBoolean usable = new AtomicBoolean(false);
    private volatile boolean launchDone;
    private volatile long delayMs;
    private int createdPages;
    private WeakReference<Activity> launchPage;
    private BroughtToFrontChecker broughtToFrontChecker;
    private OpenUserPageCallback openUserPageCallback;

    public void setBroughtToFrontChecker(BroughtToFrontChecker checker) {
        this.broughtToFrontChecker = checker;
    }

    @Override
    public LaunchmanApi setLaunchClasses(Class... classes) {
        manager.launchTasks(classes);
        return this;
    }

    @Override
    public LaunchmanApi setPreRunTaskNames(String... names) {
        Collections.addAll(launchPages, names);
        return this;
    }

    @Override
    public LaunchmanApi setBlockTaskNames(String... names) {
        Collections.addAll(abnormalPages, names);
        return this;
    }

    @Override
    public LaunchmanApi setTracker(Tracker tracker) {
        manager.setTracker(tracker);
        return this;
    }

    @Override
    public LaunchmanApi setBlockGroup(TaskGroup blockGroup) {
        manager.setBlockGroup(blockGroup);
        return this;
    }

    @Override
    public LaunchmanApi setCoreGroup(TaskGroup coreGroup) {
        manager.setCoreGroup(coreGroup);
        return this;
    }

    @Override
    public LaunchmanApi setIdleGroup(TaskGroup idleGroup) {
        manager.setIdleGroup(idleGroup);
        return this;
    }

    @Override
    public LaunchmanApi setPreRunGroup(TaskGroup preRunGroup) {
        manager.setPreRunGroup(preRunGroup);
        return this;
    }

    @Override
    public LaunchmanApi initApplication(Application app) {
        app.registerActivityLifecycleCallbacks(new PageWatcher());
        return this;
    }

    @Override
    public LaunchmanApi setApplication(Application app) {
        if (launched.compareAndSet(false, true)) {
            manager.startTime = System.currentTimeMillis();
            manager.setListener(new LaunchTaskManager.Listener() {
                @Override
                public void onLaunchDone() {
                    manager.blockDoneTime = System.currentTimeMillis();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCoreAndBlockDone();
                        }
                    });
                }
            });
            manager.launch(app);
        }
        return this;
    }

    @Override
    public LaunchmanApi setOpenUserPageCallback(OpenUserPageCallback callback) {
        this.openUserPageCallback = callback;
        return this;
    }

    @Override
    public LaunchmanApi setValue(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public LaunchmanApi delay(long ms) {
        delayMs += ms;
        return this;
    }

    private void onCoreAndBlockDone() {
        launchDone = true;
        Activity page = launchPage == null ? null : launchPage.get();
        if (page != null && !page.isFinishing()) {
            openUserPage(page);
        } else if (launchPages.isEmpty() || createdPages > 0) {
            // No launcher waits for the user page (a channel process, or a start from outside).
            markUsable();
        }
        long wait = initDelayMs + delayMs;
        delayMs = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.startIdleTasks();
            }
        }, wait);
    }

    private void openUserPage(Activity activity) {
        launchPage = null;
        if (openUserPageCallback != null) {
            openUserPageCallback.onOpenUserPage(activity);
        }
        markUsable();
    }

    private void markUsable() {
        if (usable.compareAndSet(false, true)) {
            manager.markLaunchDone();
        }
    }

    /**
     * Watches the pages that start the app: a launcher page gets the user page once the launch is
     * done; a page that starts the app from outside marks the launch as abnormal.
     */
    private class PageWatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String name = activity.getClass().getName();
            if (launchPages.contains(name)) {
                if (createdPages > 0 && broughtToFrontChecker != null && broughtToFrontChecker.isBroughtToFront(activity)) {
                    activity.finish();
                } else if (launchDone) {
                    openUserPage(activity);
                } else {
                    launchPage = new WeakReference<>(activity);
                }
            } else if (abnormalPages.contains(name) && !launchDone) {
                manager.launchType = 1;
            } else if (launchDone) {
                // The launch finished before any page existed and no launcher waits for the user page.
                markUsable();
            }
            createdPages++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdPages--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
    }
}

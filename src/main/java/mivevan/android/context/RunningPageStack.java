/*
 * Tracks the app's live activities for the whole process in a static stack and counts started
 * activities to tell whether the app is in the foreground. Both are driven by lifecycle callbacks
 * that registerLifecycle installs and StaticContext.init triggers once. Activities created before
 * that point are never recorded.
 */
package mivevan.android.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Stack;

public class RunningPageStack {
    /**
     * Ordered by creation, with the newest on top. getPageStack and its aliases return this live
     * stack, not a copy.
     */
    private static final Stack<Activity> pageStack = new Stack<>();
    private static int startedCount = 0;

    public static Stack<Activity> getPageStack() {
        return pageStack;
    }

    // Other forms in which callers ask for the stack and its top.
    public static Stack<Activity> getActivityStack() { return getPageStack(); }
    public static Stack<Activity> getPages() { return getPageStack(); }

    /**
     * 获取栈顶Activity
     *
     * @return 栈顶Activity
     */
    public static Activity getTopActivity() {
        // The top is the most recently created activity that is still alive, which need not be the
        // one currently resumed.
        if (!pageStack.isEmpty()) {
            return pageStack.peek();
        }
        return null;
    }

    static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                pushPage(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Counts activities between onStart and onStop. For example, B starting over A
                // raises the count to 2; A stopping then lowers it to 1, so the app stays in the
                // foreground.
                startedCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                removePage(activity);
            }
        });
    }

    /**
     * 判断当前应用是否处于前台
     *
     * @return true：处于前台，false：不处于前台
     */
    public static boolean isInForeground() {
        return startedCount > 0;
    }

    /**
     * 从栈中移除页面
     *
     * @param activity 页面
     */
    public static void removePage(Activity activity) {
        // Removes the activity wherever it sits in the stack, not only from the top. An activity
        // that is not in the stack leaves it unchanged.
        pageStack.remove(activity);
    }

    /**
     * Activity入栈
     *
     * @param activity 页面
     */
    public static void pushPage(Activity activity) {
        pageStack.push(activity);
    }
}

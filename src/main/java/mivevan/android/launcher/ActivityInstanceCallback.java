/*
 * Counts activities in the started state to tell when the app as a whole moves between foreground
 * and background, and sends a broadcast through UIHelper at each change. One shared instance is
 * registered with the Application. The counter rises in onActivityStarted and falls in
 * onActivityStopped, so only the 0-to-1 and 1-to-0 edges fire.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.appcompat.UIHelper;

public class ActivityInstanceCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently between onStart and onStop.
     */
    private int activityCount = 0;

    private ActivityInstanceCallback() {
        long startTime = System.currentTimeMillis();
    }
    
    /**
     * Holder class, so the single instance is built lazily on the first getInstance call, and JVM
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder{
        private static ActivityInstanceCallback instance = new ActivityInstanceCallback();
    }

    public static ActivityInstanceCallback getInstance(){
        return InstanceHolder.instance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        String message = "ActivityLifecycleAgent onActivityStarted()" + activity + " count:" + activityCount;

        // Checked before the increment. When switching from activity A to B, B starts before A
        // stops, so the count does not reach zero and no spurious foreground event fires.
        if (activityCount == 0) {
            // app enter into foreground.
            onAppEnterForeground(activity);
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        String message = "ActivityLifecycleAgent onActivityStopped() " + activity + " count:" + activityCount;

        // Decremented first, so the last stop takes the count from 1 to 0 and triggers the
        // background broadcast.
        activityCount--;

        if (activityCount == 0) {
            onAppEnterBackground(activity);
        }


    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private void onAppEnterForeground(Context context) {
        UIHelper.sendForegroundBroadcast();
    }

    private void onAppEnterBackground(Context context) {
        UIHelper.sendBackgroundBroadcast();
    }
}

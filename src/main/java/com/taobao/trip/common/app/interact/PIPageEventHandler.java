/*
 * Forwards activity resume, pause and destroy callbacks to the listener registered for that
 * activity, keyed by its hashCode string. Events fall back to a default listener when none is
 * registered, when the activity is null, or when PIT_ENABLE is not "1". On destroy it also drops
 * the activity's entries here and in PIMtopEventHandler. It receives these callbacks only after
 * being registered with the application as lifecycle callbacks.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class PIPageEventHandler implements Application.ActivityLifecycleCallbacks {
    private DefaultPageEventListener defaultListener;
    private HashMap<String,PageEventListener> activityListeners;
    public interface PageEventListener{
        void onDestroyed(Activity activity);
        void onPaused(Activity activity);
        void onResume(Activity activity);
    }

    private static class Holder{
        static PIPageEventHandler obj = new PIPageEventHandler();
    }
    public static PIPageEventHandler getInstance(){
        return Holder.obj;
    }

    public PIPageEventHandler(){
        this.activityListeners = new HashMap<>();
        this.defaultListener = new DefaultPageEventListener();
    }

    private void removeListener(Activity activity){
        if (activity == null){
            return;
        }
        if (activityListeners.containsKey(String.valueOf(activity.hashCode()))) {
            activityListeners.remove(String.valueOf(activity.hashCode()));
        }
    }

    private PageEventListener getListenerFor(Activity activity){
        if (activity == null){
            return defaultListener;
        }
        // The switch is checked on every callback. Turning it off sends all events to the default
        // listener, even for activities that are registered.
        if (!isPageEnabled()){
            return defaultListener;
        }
        String key = String.valueOf(activity.hashCode());

        if (activityListeners.containsKey(key)){
            if (activityListeners.get(key) != null){
                return activityListeners.get(key);
            }
        }
        return defaultListener;
    }

    private boolean isPageEnabled(){
        String globalConfig = UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "PIT_ENABLE", null);
        return "1".equals(globalConfig);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        PageEventListener listener =getListenerFor(activity);
        listener.onResume(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        PageEventListener listener =getListenerFor(activity);
        listener.onPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The listener is notified before it is removed, so a PIController can still report its
        // page data. The removals then drop both handlers' references to it.
        PageEventListener listener =getListenerFor(activity);
        listener.onDestroyed(activity);
        removeListener(activity);
        PIMtopEventHandler.getInstance().unRegisterMtopListener(activity);
    }

    /**
     * Ignored when PIT_ENABLE is off at registration time. A second registration for the same
     * activity replaces the first.
     */
    public void registerPageListener(Activity context, PageEventListener listener){
        if (!isPageEnabled()){
            return;
        }
        if (context == null){
            return;
        }
        if (listener == null){
            return;
        }
        activityListeners.put(String.valueOf(context.hashCode()),listener);
    }

    public void unRegisterPageListener(Activity context){
        // A null activity is ignored.
        removeListener(context);
    }

}

/*
 * Registers one ActivityLifecycleAgentImpl through LifecycleDispatcher at most once per process.
 * The method is synchronized and the flag is set only after registration, so repeated or
 * concurrent calls never add a second agent.
 */
package com.taobao.trip.common.app.agent;

import android.app.Application;

import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;

import mivevan.android.uniapi.UniApi;

public class ActivityLifecycleRegisterManager {
    private static boolean registered;
    public static synchronized void ensureRegister(Application context) {
        if (registered) {
            UniApi.getLogger().d("ActivityLifecycle", "ActivityLifecle has register.");
            return;
        }
        LifecycleDispatcher.registerActivityLifecycleCallbacks(context, ActivityLifecycleAgentImpl.get());
        registered = true;
        UniApi.getLogger().d("ActivityLifecycle", "ActivityLifecle register finished.");
    }
}

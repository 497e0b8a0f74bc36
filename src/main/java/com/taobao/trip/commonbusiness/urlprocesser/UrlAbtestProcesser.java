/*
 * Startup hook that starts and refreshes A/B rule loading. execute fetches once and registers two
 * listeners. A refetch follows each time an activity with simple class name "HomeActivity" is
 * created, and each time a foreground broadcast arrives through the app's broadcast manager.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

/**
 * Kept by the shrinker so it can still be found and run.
 */
@Keep
public class UrlAbtestProcesser extends AppLaunchedCallback {

    public static final String H5_SUFFIXVALUE = "_fli_webview";  //指定url的增加后缀,用于进入webview

    public static final String WEEX_SUFFIXVALUE = "_fli_weex";  //指定url的增加后缀,用于进入weex

    public static final String FLUTTER_SUFFIXVALUE = "un_flutter";  //指定url的增加后缀,用于进入Flutter

    public static final String HOME_ACTIVITY = "HomeActivity";

    public static final String AB_VAILD = "1";

    private static String TAG = "UrlAbtestProcesser";

    /**
     * Only onActivityCreated does anything; the other callbacks are empty.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifeCycleClassbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            		//当前Activity是HomeActivity时
            if(activity.getClass().getSimpleName().equals(HOME_ACTIVITY)) {
                UniApi.getLogger().i(TAG, activity.getLocalClassName());
                AbBucketInfoManager.getInstance().fetchBucketInfo();
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull final Activity activity) {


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
    };

    public static final String SWITCH_BACKGROUND = "com.taobao.trip.background";
    public static final String SWITCH_FOREGROUND = "com.taobao.trip.foreground";

    /**
     * Static so it can be created without an outer instance. The background action is registered
     * but ignored.
     */
    public static class BackgroundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (SWITCH_FOREGROUND.equals(intent.getAction())) {
                    AbBucketInfoManager.getInstance().fetchBucketInfo();
                }
            } catch (Throwable throwable) {
                UniApi.getLogger().e(TAG, "BackgroundReceiver", throwable);
            }
        }
    }


    @Override
    public void execute(Context context) {
        // The cast requires getApplicationContext to return an Application.
        init((Application) context.getApplicationContext());
    }

    /**
     * Each call adds another lifecycle callback and receiver, so calling it twice doubles every
     * later fetch.
     */
    public void init(Application application) {
        AbBucketInfoManager.getInstance().fetchBucketInfo();
        application.registerActivityLifecycleCallbacks(mActivityLifeCycleClassbacks);
        BackgroundReceiver backgroundReceiver = new BackgroundReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SWITCH_BACKGROUND);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction(SWITCH_FOREGROUND);
        UIHelper.getBroadcastManager().registerReceiver(backgroundReceiver, intentFilter);
    }

}

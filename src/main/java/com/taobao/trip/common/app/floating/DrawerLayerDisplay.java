/*
 * Forwards requests to show or remove a marketing view to a marketing manager class that is found
 * by name at runtime. A config-center switch gates both calls, and the display and remove methods
 * from FloatingLayerDisplay do nothing. Each call loads the class, gets its singleton through a
 * static getInstance, and invokes show or remove on it by reflection. Any exception is logged and
 * swallowed, so callers never see a failure.
 */
package com.taobao.trip.common.app.floating;

import android.app.Activity;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;

public class DrawerLayerDisplay implements FloatingLayerDisplay {

    @Override
    public void display(Activity activity, String spmCnt) {
    }

    @Override
    public void remove(Activity activity, String spmCnt) {

    }

    public void removeMarketingView(String spmD,Activity activity){
        // Runs only when the value for group alitrip_marketing, key show_global_marketing,
        // trimmed, equals "true" ignoring case. The default "false" keeps both methods off.
        if(!"true".equalsIgnoreCase(UniApi.getConfigCenter().getString("alitrip_marketing", "show_global_marketing", "false").trim())){
            return;
        }
        UniApi.getLogger().d("DrawerLayerDisplay", "###showMarketingView in common...");
        try {
            Class<?> aClass = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");
            Method getInstanceMethod = aClass.getDeclaredMethod("getInstance");
            // getInstance is static, so null is passed as the receiver. A null singleton skips the
            // call without logging.
            Object object = getInstanceMethod.invoke(null);
            if(object != null){
                // The lookup needs the exact parameter list (Activity, String). Any mismatch
                // throws NoSuchMethodException, which the catch below handles.
                Method showMethod = aClass.getDeclaredMethod("remove", Activity.class,String.class);
                showMethod.invoke(object, activity, spmD);
            }
        }catch (Exception e){
            Log.w("StackTrace", e);
            UniApi.getLogger().d("DrawerLayerDisplay", "###showMarketingView Exception = "+e.getLocalizedMessage());
        }
    }

    public void showMarketingView(String spmD,String extra,Activity activity){
        if(!"true".equalsIgnoreCase(UniApi.getConfigCenter().getString("alitrip_marketing", "show_global_marketing", "false").trim())){
            return;
        }
        UniApi.getLogger().d("DrawerLayerDisplay", "###showMarketingView in common...");
        try {
            Class<?> aClass = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");
            Method getInstanceMethod = aClass.getDeclaredMethod("getInstance");
            Object object = getInstanceMethod.invoke(null);
            if(object != null){
                // show takes (Activity, String, String) and gets spmD, then extra, in that order.
                Method showMethod = aClass.getDeclaredMethod("show", Activity.class,String.class,String.class);
                showMethod.invoke(object, activity, spmD,extra);
            }
        }catch (Exception e){
            Log.w("StackTrace", e);
            UniApi.getLogger().d("DrawerLayerDisplay", "###showMarketingView Exception = "+e.getLocalizedMessage());
        }
    }
}

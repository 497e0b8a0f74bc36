/*
 * Copies a tracked click to optional helper classes that are looked up by name at run time. When
 * the private enabled flag is true, SpmMaskHandler receives the view, control name, params and
 * spm. Whatever the flag, two tracker classes then get the spm, each inside its own try, so a
 * failure in one does not stop the next.
 */
package com.taobao.trip.common.api;

import android.text.TextUtils;
import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;
import java.util.Map;

public class TripUserTrackHooker {
    private static final String logTag = "TripUserTrackHooker";
    private static boolean enabled = false;

    public final static void hookClick(View target, String ctrlName, Map<String, String> args, String spm) {
        if (enabled) {
            try {
                UniApi.getLogger().d(logTag, "ctrlName = " + ctrlName + " map = " + args + " spm = " + spm);
                // A null view or a null or empty spm only logs a warning. Any reflection failure,
                // including an Error, ends in the Throwable catch below.
                if (target != null && !TextUtils.isEmpty(spm)) {
                    Class<?> clas = Class.forName("com.taobao.trip.doraemon.testcase.biz.spm.SpmMaskHandler");
                    Object object = clas.newInstance();
                    Method method = clas.getMethod("hookClick", new Class[]{View.class, String.class, Map.class, String.class});
                    method.invoke(object, new Object[]{target, ctrlName, args, spm});
                } else {
                    UniApi.getLogger().w(logTag, "hookClick error view or spm is null");
                }
            } catch (Throwable e) {
                UniApi.getLogger().e(logTag, "hookClick error", e);
            }
        }
        // optional tracker modules are reached by reflection so they need not be linked in
        try {
            // This runs even for a null or empty spm, unlike the next block. Only Exception is
            // caught, so an Error thrown while Class.forName initializes the class reaches the
            // caller.
            Class<?> clas = Class.forName("com.zenvelix.databeer.tracker.SpmClickTracker");
            Object object = clas.newInstance();
            Method method = clas.getMethod("recordClickSpm", new Class[]{String.class});
            method.invoke(object, new Object[]{spm});
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(spm)) {
                Class<?> clas = Class.forName("com.zenvelix.bumblebee.track.ClickTracker");
                Object object = clas.newInstance();
                Method method = clas.getMethod("updateClickInfo", new Class[]{String.class});
                method.invoke(object, new Object[]{spm});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds a click-path string for tracked clicks and attaches it to each click event it uploads.
 * Both public methods find the hosting Activity, or else the top running page. They read the
 * earlier path stored for that page under CUR_PAGE_KEY and append a short tag for the current spm
 * plus the caller's suffix. The result goes into the event properties under UPLOAD_PAGE_KEY and is
 * also handed to the tracker under CUR_PAGE_KEY before the upload.
 */
package com.taobao.trip.commonbusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class TripBizTracker {

    public TripBizTracker() {
    }

    private static final String CUR_PAGE_KEY = "_pAntithesId";
    private static final String UPLOAD_PAGE_KEY = "_mAntithesId";

    /**
     * Filled once in the static block and only read afterwards; lookups match the whole spm string
     * exactly.
     */
    private static final HashMap<String, String> pageTag = new HashMap<>();

    static {
        pageTag.put("181.7406756.0.0", "T00");
        pageTag.put("181.8279522.0.0", "T01");
        pageTag.put("181.9808958.0.0", "T02");
        pageTag.put("181.8253868.0.0", "T03");
        pageTag.put("181.7833913.0.0", "T04");
        pageTag.put("181.7406757.0.0", "T05");
        pageTag.put("181.12585989.0.0", "T06");
        pageTag.put("181.10678030.0.0", "T07");
        pageTag.put("181.12585996.0.0", "T08");
        pageTag.put("181.12587513.0.0", "T09");
        pageTag.put("181.12587579.0.0", "T0A");
        pageTag.put("181.8279525.0.0", "T0B");
        pageTag.put("181.8548046.0.0", "T0C");
        pageTag.put("181.8947523.0.0", "T0D");
        pageTag.put("181.27825041.0.0", "T0E");
    }

    /**
     * Follows getBaseContext through the wrapper chain until it reaches an Activity. It returns
     * null for a context that is not a wrapper, and for a wrapper whose base is itself, which
     * would otherwise loop forever.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context parentContext = ((ContextWrapper) context).getBaseContext();
            if (parentContext == context) {
                return null;
            }
            context = parentContext;
        }
        return null;
    }

    /**
     * "181.8279522.0.0" gives "T01", an spm missing from the table gives "___", and a null or
     * empty spm gives "ERR".
     */
    private static String getPageTag() {
        String spm = UniApi.getUserTracker().getTrackContext().getSpmCnt();
        if (TextUtils.isEmpty(spm)) {
            return "ERR";
        }
        String tag = pageTag.get(spm);
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        return "___";
    }

    /**
     * With no earlier path the target is tag plus suffix, e.g. "T01" + "_x" = "T01_x"; with
     * earlier path "T00_a" it becomes "T00_a@T01_x". A non-null children map is changed in place.
     * Any exception is printed and swallowed, so a failure before the upload skips it without
     * reaching the caller.
     */
    public static void trip_uploadClickProps(@NonNull Context context, String eventId, String spmSuffix, HashMap<String, String> children, String spm) {
        try {
            String from = null;
            Activity activity = findActivity(context);
            if (activity != null) {
                from = UniApi.getUserTracker().getFpt(activity, CUR_PAGE_KEY);
            } else {
                // Used when the context has no Activity behind it, such as an application context.
                from = UniApi.getUserTracker().getFpt(RunningPageStack.getTopActivity(), CUR_PAGE_KEY);
            }
            String target;
            if (TextUtils.isEmpty(from)) {
                target = getPageTag() + spmSuffix;
            } else {
                target = from + "@" + getPageTag() + spmSuffix;
            }
            if (children == null) {
                children = new HashMap<>();
            }
            children.put(UPLOAD_PAGE_KEY, target);

            UniApi.getUserTracker().a(CUR_PAGE_KEY, target);

            UniApi.getUserTracker().uploadClickProps(null, eventId, children, spm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and stores the path exactly as trip_uploadClickProps does; only the upload differs,
     * also passing spmCD.
     */
    public static void trip_uploadClickPropsWithSpmCD(@NonNull Context context, String eventId, String spmSuffix, HashMap<String, String> children, String spm, String spmCD) {
        try {
            String from = null;
            Activity activity = findActivity(context);
            if (activity != null) {
                from = UniApi.getUserTracker().getFpt(activity, CUR_PAGE_KEY);
            } else {
                from = UniApi.getUserTracker().getFpt(RunningPageStack.getTopActivity(), CUR_PAGE_KEY);
            }
            String target;
            if (TextUtils.isEmpty(from)) {
                target = getPageTag() + spmSuffix;
            } else {
                target = from + "@" + getPageTag() + spmSuffix;
            }
            if (children == null) {
                children = new HashMap<>();
            }
            children.put(UPLOAD_PAGE_KEY, target);

            UniApi.getUserTracker().a(CUR_PAGE_KEY, target);
            UniApi.getUserTracker().uploadClickPropsWithSpmCD(null, eventId, children, spm, spmCD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

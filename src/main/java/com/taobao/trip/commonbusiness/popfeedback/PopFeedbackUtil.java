/*
 * Static helpers for the feedback popup: current user id, screen width, the first two segments of
 * an spm string, and scaling of sizes from a 750 px wide design to the device width.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.content.Context;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

public class PopFeedbackUtil {
    private static final String TAG = "FeedbackUtil";

    private static final int WIDTH_REFER = 750;

    /**
     * Returns "" when nobody is logged in or the login lookup throws.
     */
    public static String doGetUserId() {
        String uid = "";
        try {
            if (UniApi.getLogin().hasLogin()) {
                uid = UniApi.getLogin().getUserId();
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, e.getLocalizedMessage());
        }

        return uid;
    }

    /**
     * Returns -1 when there is no context or no resources.
     */
    public static int getScreenWidth(Context context) {
        if (context != null && context.getResources() != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return -1;
    }

    /**
     * Keeps the first two dot-separated segments, e.g. "a.b.c.d" gives "a.b"; a string with no dot
     * comes back unchanged.
     */
    public static String getSpmAB(String spmC) {
        // taobao_client.home.city_selector_vue.22211.999-feedback
        if (TextUtils.isEmpty(spmC)) return "";

        String[] spm = spmC.split("\\.");
        if (spm.length > 1) {
            return spm[0] + "." + spm[1];
        } else {
            return spmC;
        }
    }

    /**
     * 根据实际宽度 pxs 对设计图(750px宽)的像素进行适配
     *
     * @param pxs 设计图需要的尺寸(px)
     * @return 实际值(px)
     */
    public static int px2adapterPx(Context context, int pxs) {
        // Example: width 1080 and pxs 75 give 1080 * 0.1 = 108. A null context makes the width -1,
        // so the result is negative.
        return (int) (getScreenWidth(context) * ((float) pxs / WIDTH_REFER));
    }
}

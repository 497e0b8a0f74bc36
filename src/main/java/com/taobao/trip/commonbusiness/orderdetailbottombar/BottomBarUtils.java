/*
 * Helpers for bottom bar actions: one opens a URL in the web view page through the router, the
 * other starts the phone dialer.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.uniapi.UniApi;

public class BottomBarUtils {

    /**
     * Request code for the web view page opened for result; no handler here reads it.
     */
    private static final int REQ_CODE_H5 = 8738;

    public static void jumpH5NoAction(Context context, String url) {
        Bundle webviewParams = new Bundle();
        webviewParams.putString("url", url);
        // The URL is not checked, so null or empty values are passed on as given.
        NavHelper.openPageForResult(context, "act_webview", webviewParams, NavHelper.Anim.none, REQ_CODE_H5);
    }

    /**
     * 呼出电话
     */
    public static void callPhone(Context ctx, String phone) {
        // A null context or empty number returns silently, without logging.
        if (ctx == null || TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            // ACTION_DIAL only fills in the dialer; a failure to start it is logged below.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            ctx.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().error("UtilsCallPhone", e);
        }
    }
}

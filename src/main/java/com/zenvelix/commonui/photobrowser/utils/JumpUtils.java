/*
 * Turns a jump description into a page address and opens it through the app navigator. getJumpUrl
 * prefers a native page address, with its params serialized by fastjson, over an H5 address, and
 * jumpWithTripJumpInfo opens that result. jumpbyUrl, jumpbyH5Url and jump2Weex instead put a raw
 * address into a Bundle under the key "url" and open a fixed container page.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.photobrowser.bean.CommonuiJumpInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/**
 * 从跳转链接工具
 */

public class JumpUtils {


    /**
     * H5 跳转
     */
    public static void jumpbyUrl(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) return;
        // The given Bundle is changed in place, so the caller's Bundle gains a "url" entry that
        // replaces any earlier one.
        if (null == bundle) bundle = new Bundle();
        bundle.putString("url", url);
        UniApi.getZenvelixNavigator().openPageDefault(context, "page://act_webview", bundle);
    }

    /**
     * native 跳转
     */
    public static void jumpWithTripJumpInfo(Context context, CommonuiJumpInfo tripJumpInfo) {
        if (null == tripJumpInfo) return;
        if (null == context) {
            // Falls back to StaticContext.getContext() when no context is given.
            context = StaticContext.getContext();
        }
        // An empty result means neither a native page nor an H5 address is set, and then no page
        // is opened.
        String jumpUrl = getJumpUrl(tripJumpInfo);
        if (!TextUtils.isEmpty(jumpUrl)) {
            UniApi.getZenvelixNavigator().openPageDefault(context, jumpUrl, null);
        }
    }

    public static String getJumpUrl(CommonuiJumpInfo tripJumpInfo) {
        if (tripJumpInfo == null) {
            return "";
        }
        String url = "";
        //优先跳转到native页面
        if (tripJumpInfo.isJumpNative() && !TextUtils.isEmpty((tripJumpInfo.getPageName())) && null == tripJumpInfo.getParams()) {
            url = "page://" + tripJumpInfo.getPageName();
        } else if (tripJumpInfo.isJumpNative() && !TextUtils.isEmpty((tripJumpInfo.getPageName())) && null != tripJumpInfo.getParams()) {
            url = "page://" + tripJumpInfo.getPageName() + "?params=" + JSON.toJSONString(tripJumpInfo.getParams());
        } else if (!TextUtils.isEmpty(tripJumpInfo.getJumpH5Url())) {
            //仅仅当native 页面都为空时才跳转h5页面
            url = tripJumpInfo.getJumpH5Url();
        }
        return url;
    }

    /**
     * H5 跳转
     */
    public static void jumpbyH5Url(Context context, CommonuiJumpInfo tripJumpInfo, Bundle bundle) {
        if (null != tripJumpInfo && !TextUtils.isEmpty(tripJumpInfo.getJumpH5Url())) {
            if (null == bundle) bundle = new Bundle();
            jumpbyUrl(context, tripJumpInfo.getJumpH5Url(), bundle);
        }
    }

    public static void jump2Weex(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) return;
        if (null == bundle) bundle = new Bundle();
        bundle.putString("url", url);
        UniApi.getZenvelixNavigator().openPageDefault(context, "zenvelix://weex_view", bundle);
    }
}

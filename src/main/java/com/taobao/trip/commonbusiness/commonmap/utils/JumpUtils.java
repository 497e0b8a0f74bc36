/*
 * Builds navigation targets from TripJumpInfo and opens them through the UniApi navigator.
 * getJumpUrl prefers a native page: a plain page URL without params, or with params serialized to
 * JSON in a params query value. Otherwise it falls back to the H5 url, or an empty string when
 * neither is set. The jump methods either open that URL directly or wrap an H5 url into the shared
 * webview page.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class JumpUtils {

    public static final String KEY_IMAGE_URL = "thumbnailUrl";



    public static String getJumpUrl(TripJumpInfo info){
       String jumpUrl = "";
        if(info == null){
            return "";
        }
        // This check needs both the native flag and a non-empty page name. If either is missing,
        // the H5 url is tried even when isJumpNative is true.
        if(info.isJumpNative() && !TextUtils.isEmpty(info.getPageName()) && info.getParams() == null){
            jumpUrl = "page://" + info.getPageName();

        }else if(info.isJumpNative() && !TextUtils.isEmpty(info.getPageName()) && info.getParams() != null){
            jumpUrl = "page://" + info.getPageName() + "?params=" + JSON.toJSONString(info.getParams());

        }
        else if(!TextUtils.isEmpty(info.getJumpH5Url())){
            jumpUrl = info.getJumpH5Url();
        }
        return jumpUrl;
    }

    /**
     * 通过跳转信息打开页面
     *
     * @param context
     * @param info    跳转信息对象
     */
    public static void jumpWithTripJumpInfo(Context context, TripJumpInfo info) {
        if (info == null) {
            return;
        }
        // A null context falls back to StaticContext.getContext(). An empty url skips the jump entirely.
        if (context == null) {
            context = StaticContext.getContext();
        }
        String jumpUrl = getJumpUrl(info);
        if(!TextUtils.isEmpty(jumpUrl)){
            UniApi.getNavigator().openPageDefault(context, jumpUrl, null);
        }
    }

    /**
     * 通过url打开H5页面并传递额外参数
     *
     * @param context
     * @param url
     * @param params
     */
    public static void jumpbyUrl(Context context, String url, Bundle params) {
        // An empty url opens nothing. The url is passed to the webview page under the "url" key,
        // and any existing "url" entry in params is replaced.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (params == null) {
            params = new Bundle();
        }
        params.putString("url", url);
        UniApi.getNavigator().openPageDefault(context, "page://act_webview", params);
    }

    /**
     * 通过url打开H5页面并传递额外参数
     *
     * @param context
     * @param jumpInfo
     * @param params
     */
    public static void jumpbyH5Url(Context context, TripJumpInfo jumpInfo, Bundle params) {
        if (null == jumpInfo || TextUtils.isEmpty(jumpInfo.getJumpH5Url())) {
            return;
        }
        if (params == null) {
            params = new Bundle();
        }
        jumpbyUrl(context, jumpInfo.getJumpH5Url(), params);
    }


    /**
     * This overload does not use the webview path. It delegates to jumpWithTripJumpInfo, so a
     * native page in the info takes precedence over the H5 url.
     */
    public static void jumpbyH5Url(Context context, TripJumpInfo jumpInfo) {
        jumpWithTripJumpInfo(context, jumpInfo);
    }

}

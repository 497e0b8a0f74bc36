/*
 * Forwards a JS share request to the "shareV2" page. It converts the params to a Bundle, opens the
 * page through the navigator with no animation, and replies success right after the page is
 * opened.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * @desc 统一分享js接口
 */
@JsApiMetaData(method = "share", securityLevel = 0)
@AutoService({JsApiPlugin.class})
public class SharePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params != null) {
            //没有url但带有data时，把data里的字段平铺到外层
            if (!params.containsKey("url") && params.containsKey("data")) {
                JSONObject dataJSONObj = params.getJSONObject("data");
                if (dataJSONObj != null) {
                    params.remove("data");
                    //覆盖即可
                    params.putAll(dataJSONObj);
                }
            }

            Bundle bundle = ConvertUtils.toBundle(params);
            UniApi.getNavigator().openPage(mContext, "shareV2", bundle, Anim.none);
            callback.replySuccess();
        } else {
            // Null params open nothing and reply failure.
            callback.invokeFailure("no params");
        }

        return true;
    }

}

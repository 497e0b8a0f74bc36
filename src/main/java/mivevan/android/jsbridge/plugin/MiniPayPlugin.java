/*
 * Starts a MiniPay payment from the page once the user is logged in. Payment runs through a new
 * MiniPayHelper that gets the Activity, the raw JS arguments and the callback context.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.MiniPayHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "minipay", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class MiniPayPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext context) {
        // 检查登录
        Login login = UniApi.getLogin();
        // A null Login service skips the check, and the payment goes ahead.
        if (login != null && !login.hasLogin()) {
            login.login(true);
            // The login screen opens and the page is told not_login with code -1. The payment is
            // not retried after login, so the page must call again.
            context.replyError("-1", "not_login");
        } else {
            Activity activity;
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            } else {
                // Falls back to the top page on RunningPageStack when the plugin context is not an
                // Activity.
                activity = RunningPageStack.getTopActivity();
            }

            new MiniPayHelper().startPay(activity, args, context);
        }
        return true;
    }
}

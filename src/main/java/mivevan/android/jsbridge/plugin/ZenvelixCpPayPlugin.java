/*
 * Starts a cppay payment through ZenvelixCpPayHelp, or triggers login and reports "not_login" when
 * the user is not signed in.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.ZenvelixCpPayHelp;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "cppay", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenvelixCpPayPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext context) {
        Login login = UniApi.getLogin();
        // Only a non-null login that is not signed in blocks the payment. The login is started,
        // and the page gets the error at once, so it has to call again after login. A null login
        // goes on to the payment.
        if (login != null && !login.hasLogin()) {
            login.login(true);
            context.error("-1", "not_login");
        } else {
            // When the plugin context is not an Activity, the top of the running page stack is
            // used instead.
            Activity activity = mContext instanceof Activity ? (Activity) mContext : RunningPageStack.getTopActivity();
            new ZenvelixCpPayHelp().startPay(activity, params, context);
        }
        return true;
    }
}

/*
 * Returns an openid derived from the logged-in user's id, or error "-1" with "not login" when
 * there is no logged-in user.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

/**
 * 获取OpenId
 */
@JsApiMetaData(method = "get_openid", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetOpenId extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // Only the "get_openid" action is handled; any other action returns false.
        if ("get_openid".equals(action)) {
            Login login = UniApi.getLogin();
            if (login == null || !login.hasLogin()) {
                context.replyError("-1", "not login");
            } else {
                // Lowercases the digest and keeps characters 8 to 23, 16 in all; it needs a digest
                // of at least 24 characters, and the same user always gets the same openid.
                String openId = SignWorker.digest(login.getUserId()).toLowerCase().substring(8, 24);
                CallBackResult result = new CallBackResult();
                result.putString("openid", openId);
                context.replyResult(result);
            }
        }else return false;

        return true;
    }
}

/*
 * Starts a MiniPay authorization for the page and relays the outcome to JS. Without an app_id, the
 * default startAuth flow runs. With one, openAuth gets the auth_type, the app_id and the scope
 * list joined into one string. Both listeners forward only the message text.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;

@JsApiMetaData(method = "minipay_open_auth", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class MiniPayOpenAuth extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject args, final JsCallBackContext context) {
        // When the context is not an Activity, nothing runs and no callback is sent.
        if (mContext instanceof Activity) {
            String app_id = args.getString("app_id");
            String auth_type = args.getString("auth_type");
            JSONArray scope = args.getJSONArray("scope");

            if (TextUtils.isEmpty(app_id)) {
                MiniPay.getInstance().startAuth((Activity) mContext, new MiniPay.OnPayListener() {
                    @Override
                    public void onSuccess(String payScene, String requestCode, String msg) {
                        context.invokeSuccess(msg);
                    }

                    @Override
                    public void onFailure(String payScene, String requestCode, String msg) {
                        context.invokeFailure(msg);
                    }
                });
            } else {
                // join the scopes into a comma-separated list
                String tmpScope = "";
                // A null scope leaves an empty string.
                if (scope != null) {
                    for (int i = 0; i < scope.size(); i++) {
                        tmpScope += scope.getString(i) + ",";
                    }
                    // Drops the trailing comma left by the loop, e.g. ["a","b"] builds "a,b," and
                    // ends as "a,b"; an empty array stays "".
                    if (tmpScope.endsWith(",")) {
                        tmpScope = tmpScope.substring(0, tmpScope.length() - 1);
                    }
                }
                MiniPay.getInstance().openAuth((Activity) mContext, auth_type, app_id,
                        tmpScope, new MiniPay.OnPayListener() {

                            @Override
                            public void onSuccess(String payScene, String requestCode, String msg) {
                                context.invokeSuccess(msg);
                            }

                            @Override
                            public void onFailure(String payScene, String requestCode, String msg) {
                                context.invokeFailure(msg);
                            }
                        });
            }
        }

        return true;
    }
}

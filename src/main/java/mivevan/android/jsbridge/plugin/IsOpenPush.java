/*
 * Reports whether the user allows notifications for the app. The answer is given in two forms, a
 * string and a boolean.
 */
package mivevan.android.jsbridge.plugin;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "is_open_push", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class IsOpenPush extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callBackContext) {
        boolean isOpenpush = false;
        try {
            // Uses the application context, so the check works whatever kind of context hosts the
            // web view.
            NotificationManagerCompat notification = NotificationManagerCompat.from(StaticContext.getApplication());
            isOpenpush = notification.areNotificationsEnabled();
        } catch (Throwable e) {
            UniApi.getLogger().e(IsOpenPush.class.getSimpleName(), e.getMessage(), e);
        }

        JSONObject object = new JSONObject();
        // is_open_push carries the string "true" or "false"; is_open carries the same value as a
        // JSON boolean.
        object.put("is_open_push", "" + isOpenpush);
        object.put("is_open", isOpenpush);
        callBackContext.invokeSuccess(object.toJSONString());
        return true;
    }
}

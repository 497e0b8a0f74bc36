/*
 * Turns the window's keep-screen-on flag on or off for the page's activity. It uses mContext when
 * that is an Activity and otherwise the top activity of RunningPageStack, and replies error "-1"
 * when neither is available.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "set_keep_screen_on", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetKeepScreenOnPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        // Defaults to keeping the screen on when the "open" key is absent.
        boolean open = true;
        if(args.containsKey("open")){
            open = args.getBoolean("open");
        }
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = RunningPageStack.getTopActivity();
        }
        if (activity != null) {
            if (open) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            callbackContext.replySuccess();
        } else {
            callbackContext.replyError("-1", "activity == null");
        }
        return true;
    }
}

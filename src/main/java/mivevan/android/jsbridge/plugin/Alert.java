/*
 * Shows a native alert dialog for the alert call, built from the title, message and button_names
 * parameters. With two button names the dialog has a first and a second button; otherwise it has
 * one button, labelled with the first name or a built-in default. Success is replied only when the
 * first button is clicked, so the second button sends no reply.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"alert"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Alert extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        try {
            // A dialog needs an Activity window, so any other context gets error -1 at once.
            if (!(mContext instanceof Activity)) {
                callbackContext.replyError("-1", "context != Activity");
                return true;
            }
            String title = params.getString("title");
            String message = params.getString("message");
            JSONArray tmpButtons = params.getJSONArray("button_names");
            String[] buttons = null;
            if (tmpButtons != null) {
                buttons = new String[tmpButtons.size()];
                for (int i = 0; i < tmpButtons.size(); i++) {
                    // Each entry is cast to String, so a non-string entry throws and is only
                    // logged by the catch below.
                    buttons[i] = (String) tmpButtons.get(i);
                }
            }
            UIHelper uiHelper = new UIHelper((Activity) mContext);
            if (buttons != null && buttons.length > 1) {
                if (buttons != null && buttons.length == 2) {
                    uiHelper.showAlertDialogCancelable(title, message, buttons[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            callbackContext.replySuccess();
                        }
                    }, buttons[1], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }, false);
                }
            } else {
                // Reached with no array, an empty array or a single name; an empty first name also
                // falls back to the default label.
                uiHelper.showAlertDialogCancelable(title, message, buttons != null && buttons.length > 0 && !TextUtils.isEmpty(buttons[0]) ? buttons[0] : "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        callbackContext.replySuccess();
                    }
                }, null, null, false);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("Alert", e.getMessage(), e);
        }

        return true;
    }
}

/*
 * Serves three JS actions around the city cached by ChangeCityDialogManager: read it, overwrite
 * it, or show the change-city dialog. Each result goes back as JSON; any other action returns true
 * without replying.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.ChangeCityDialogManager;

@JsApiMetaData(method = {"get_history_selected_city",
        "set_history_selected_city",
        "show_change_city_confirm"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class HistorySelectedCity extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext context) {
        if ("get_history_selected_city".equals(action)) {
            // With no cached city, success is still invoked but carries an empty string.
            ChangeCityDialogManager.CityInfo body = ChangeCityDialogManager.getCachedCity();
            if (body != null) {
                context.invokeSuccess(JSON.toJSONString(body));
            } else {
                context.invokeSuccess("");
            }
        } else if ("set_history_selected_city".equals(action)) {
            // The JS arguments are re-serialized and parsed as a CityInfo, so the page must send
            // the city fields at the top level.
            ChangeCityDialogManager.CityInfo body = JSON.parseObject(args.toJSONString(), ChangeCityDialogManager.CityInfo.class);
            ChangeCityDialogManager.updateHistoryCity(body);
            context.replySuccess();
        } else if ("show_change_city_confirm".equals(action)) {
            // Requires mContext to be an Activity because the dialog is shown on it. The reply
            // arrives only after the user picks a button.
            ChangeCityDialogManager.checkCityChange((Activity) mContext, new ChangeCityDialogManager.OnChangeCityDialogClickListener() {
                @Override
                public void onKeepCity(ChangeCityDialogManager.CityInfo body) {
                    context.invokeSuccess(JSON.toJSONString(body));
                }

                @Override
                public void onSwitchCity(ChangeCityDialogManager.CityInfo body) {
                    // Switching is sent through the failure channel, so the page tells keep and
                    // switch apart by which callback fires, and both carry the city JSON.
                    context.invokeFailure(JSON.toJSONString(body));
                }
            });
        }

        return true;
    }

}

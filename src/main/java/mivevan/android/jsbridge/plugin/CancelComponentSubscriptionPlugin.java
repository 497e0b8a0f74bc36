/*
 * Cancels a component subscription. It reads ids, calendar event fields and flags from the params
 * and hands them to MessageSubscriptionManager.unsubscribeComponentWithBizTypeId, whose callback
 * later replies to the page. A response carrying data is returned as its JSON string, an empty one
 * as plain success, and a failure as the response's toString.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonbusiness.messagesubscription.MessageSubscriptionManager;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Response;

@JsApiMetaData(method = "cancel_component_subscription", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class CancelComponentSubscriptionPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(final String action, JSONObject params, final JsCallBackContext callBackContext) {
        MessageSubscriptionManager messageSubscriptionManager  = new MessageSubscriptionManager(mContext);
        try {
            // fastjson's getLongValue and getBooleanValue return 0 and false for absent keys, so a
            // missing id, missing times or a missing need_biz reach the manager as those defaults
            // rather than failing.
            long subscriptionId = params.getLongValue("subscription_id");
            String childCode = params.getString("child_code");
            String ext = params.getString("ext_params");
            String title = params.getString("calendar_event_title");
            long startTimeVal = params.getLongValue("calendar_event_start_ms");
            long endTimeVal = params.getLongValue("calendar_event_end_ms");
            boolean needBiz = params.getBooleanValue("need_biz");
            // The type string is read from the key types.
            String type = params.getString("types");
            messageSubscriptionManager.unsubscribeComponentWithBizTypeId(type, subscriptionId, childCode, ext, needBiz, title, startTimeVal, endTimeVal, new Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response) {
                    if(callBackContext != null) {
                        if (response == null || response.getData() == null) {
                            callBackContext.replySuccess();
                        }else{
                            callBackContext.invokeSuccess(JSON.toJSONString(response.getData()));
                        }
                    }
                }

                @Override
                public void onFailure(Response<Object> response) {
                    if(callBackContext != null) {
                        callBackContext.invokeFailure(response == null ? "" : response.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while reading params or starting the request are logged under the
            // action tag, and the callback is not invoked on this path.
            JsBridgeLogger.logError("cancel_component_subscription", e.getMessage());
        }

        // Returns true right away; the reply arrives asynchronously through the callback.
        return  true;
    }
}

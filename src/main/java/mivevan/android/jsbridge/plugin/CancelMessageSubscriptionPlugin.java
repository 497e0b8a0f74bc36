/*
 * Cancels a message subscription by biz type id, passing the optional calendar event title and
 * start and end dates as strings to MessageSubscriptionManager.unsubscribeWithBizTypeId. The
 * callback replies with the data as JSON, with plain success when there is no data, or with a
 * failure carrying the response text.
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

@JsApiMetaData(method="cancel_message_subscription", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CancelMessageSubscriptionPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(final String action, JSONObject params, final JsCallBackContext callBackContext) {
        MessageSubscriptionManager messageSubscriptionManager  = new MessageSubscriptionManager(mContext);
        // getInteger returns null for a missing key, which the check below relies on; the title
        // and dates may be null.
        Integer bizTypeId = params.getInteger("biz_type_id");
        String title = params.getString("calendar_event_title");
        String startDate = params.getString("calendar_event_start_date");
        String endDate = params.getString("calendar_event_end_date");

        if(bizTypeId != null) {
            messageSubscriptionManager.unsubscribeWithBizTypeId(bizTypeId, title, startDate, endDate, new Callback<Object>() {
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
                        // A null response yields an empty failure message rather than the text
                        // "null".
                        callBackContext.invokeFailure(response == null ? "" : response.toString());
                    }

                }
            });
        }else{
            // Without biz_type_id nothing is called and the page gets no reply; only a log entry
            // is written.
            JsBridgeLogger.logError("cancel_message_subscription", "params contains null");
        }

        // True means the call was handled; the actual outcome is delivered later by the callback.
        return true;
    }
}

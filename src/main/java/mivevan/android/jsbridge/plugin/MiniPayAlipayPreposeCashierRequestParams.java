/*
 * Returns MiniPay's prepose-cashier request parameters to the page as a string. Success requires
 * non-empty text; any throwable is logged and reported as a failure.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "minipayAlipayPreposeCashierRequestParams", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class MiniPayAlipayPreposeCashierRequestParams extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject args, final JsCallBackContext context) {
        try {
            // The parameters object is turned into text with toString and sent to JS as is.
            String result = MiniPay.getPreposeCashierParams(null, mContext).toString();
            if (!TextUtils.isEmpty(result)) {
                context.invokeSuccess(result);
            } else {
                // An empty result goes out as a failure carrying that empty string.
                context.invokeFailure(result);
            }
        } catch (Throwable t) {
            UniApi.getLogger().logThrowable("MiniPayAlipayPreposeCashierRequestParams", t);
            // String.valueOf turns a null message into the text "null", so the page always
            // receives a string.
            context.invokeFailure(String.valueOf(t.getMessage()));
        }
        return true;
    }
}

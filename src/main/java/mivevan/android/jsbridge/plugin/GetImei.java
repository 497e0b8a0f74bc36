/*
 * Returns {"imei": ...} from PhoneInfo.getImei2. If reading it throws, the reply still goes
 * through invokeSuccess, carrying error_code -1 and error_msg, so the page must check error_code
 * rather than the callback channel.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取Imei信息
 */
@JsApiMetaData(method = "get_imei", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetImei extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        JSONObject data = new JSONObject();
        try {
            data.put("imei", PhoneInfo.getImei2(mContext));
            context.invokeSuccess(data.toJSONString());
        } catch (Exception e) {
            data.put("error_code", -1);
            data.put("error_msg", "imei获取失败");
            context.invokeSuccess(data.toJSONString());
            // False is returned only on this path, after the page has already been answered.
            return false;
        }
        return true;
    }
}

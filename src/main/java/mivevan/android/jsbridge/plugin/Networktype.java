/*
 * Reports the current network to the page as a numeric type, the raw state name and the carrier
 * name, all in one JSON string.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

/**
 * 获取网络类型
 */
@JsApiMetaData(method = "networktype", securityLevel = 1)
@AutoService({JsApiPlugin.class})
public class Networktype extends JsApiPlugin {

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callback) {
    // Mapping: wifi 2, 2g 3, 3g 4, 4g 5, 5g 6, fail 7; any other name, including null, leaves 0.
    // For example, "4g" gives {"type":5,"state":"4g",...}.
    int type = 0;
    String networkType = JsBridgeUtils.getNetworkTypeName(StaticContext.getContext());
    if ("wifi".equals(networkType)) {
      type = 2;
    } else if ("2g".equals(networkType)) {
      type = 3;
    } else if ("3g".equals(networkType)) {
      type = 4;
    } else if ("4g".equals(networkType)) {
      type = 5;
    } else if ("5g".equals(networkType)) {
      type = 6;
    } else if ("fail".equals(networkType)){
      type = 7;
    }
    JSONObject result = new JSONObject();
    result.put("type", type);
    result.put("state", networkType);
    result.put("carrier", JsBridgeUtils.getCarrierName(StaticContext.getContext()));
    callback.invokeSuccess(result.toJSONString());
    return true;
  }
}

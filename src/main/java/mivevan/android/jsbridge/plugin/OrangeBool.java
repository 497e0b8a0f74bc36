/*
 * Reads a boolean from the config center for a page-supplied group and key and replies with
 * {"data": value}, using false as the fallback unless the page passes orange_default.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "orange_bool", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OrangeBool extends JsApiPlugin {

  @Override
  protected boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
    // Null params are answered with replyError, while missing keys are answered with
    // invokeFailure, so the page sees two reply styles.
    if (data == null) {
      callbackContext.replyError("-1","no params");
    } else {
      try {
        // Group is checked before key, so when both are missing only the group message is
        // reported.
        if (!data.containsKey("orange_group")) {
          callbackContext.invokeFailure("no group name, set group first");
        } else {
          if (!data.containsKey("orange_key")) {
            callbackContext.invokeFailure("no key, set key first");
          } else {
            String group = data.getString("orange_group");
            String key = data.getString("orange_key");

            boolean defaultValue = false;
            if (data.containsKey("orange_default")) {
              defaultValue = data.getBooleanValue("orange_default");
            }

            boolean value = UniApi
                .getConfigCenter().getBoolean(group, key, defaultValue);
            JSONObject result = new JSONObject();
            result.put("data", value);
            callbackContext.invokeSuccess(result.toJSONString());
          }
        }
      } catch (Exception e) {
        // Any exception, whether from parsing orange_default or from the config lookup, becomes
        // the generic "has error" failure.
        callbackContext.invokeFailure("has error");
      }
    }
    return true;
  }
}

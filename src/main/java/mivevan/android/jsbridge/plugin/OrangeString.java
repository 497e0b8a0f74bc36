/*
 * Reads a string from the config center for a page-supplied group and key and replies with
 * {"data": value}. The fallback is the empty string unless the page passes a non-null
 * orange_default.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "orange_string", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OrangeString extends JsApiPlugin {

  @Override
  protected boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
    if (data == null) {
      // Null params use replyError, while missing group or key use invokeFailure; the group is
      // checked before the key.
      callbackContext.replyError("-1","no params");
    } else {
      try {
        if (!data.containsKey("orange_group")) {
          callbackContext.invokeFailure("no group name, set group first");
        } else {
          if (!data.containsKey("orange_key")) {
            callbackContext.invokeFailure("no key, set key first");
          } else {
            String group = data.getString("orange_group");
            String key = data.getString("orange_key");

            String defaultValue = "";
            if (data.containsKey("orange_default")) {
              String defaultParam = data.getString("orange_default");
              // A key present with a null value keeps the "" fallback rather than passing null to
              // the lookup.
              if (defaultParam != null) {
                defaultValue = defaultParam;
              }
            }

            String value = UniApi
                .getConfigCenter().getString(group, key, defaultValue);
            JSONObject result = new JSONObject();
            result.put("data", value);
            callbackContext.invokeSuccess(result.toJSONString());
          }
        }
      } catch (Exception e) {
        // Any exception, including one from the config lookup, is reported only as the generic
        // "has error".
        callbackContext.invokeFailure("has error");
      }
    }
    return true;
  }
}

/*
 * Re-broadcasts a page event as an in-process local broadcast whose intent action is the event
 * name, with an optional JSON object converted into extras.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Map;

@JsApiMetaData(method = "post_event", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class PostEventPlugin extends JsApiPlugin {

  @Override
  protected boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
    // Any action other than "post_event" returns true without sending a reply.
    if ("post_event".equals(action)) {
      if (data.containsKey("event")) {
        String event = data.getString("event");
        Intent intent = new Intent(event);
        if (data.containsKey("data")) {
          Object dataObj = data.get("data");
          // data must be a JSON object, since fastjson objects are Maps; arrays or primitives are
          // rejected with code "2" before anything is broadcast. A missing event is reported with
          // code "1".
          if (dataObj instanceof Map) {
            Bundle bundle = ConvertUtils.toBundle(data.getJSONObject("data"));
            intent.putExtras(bundle);
          } else {
            callbackContext.replyError("2", "data参数类型错误");
            return true;
          }
        }
        // LocalBroadcastManager delivers only to receivers registered in this app process, using
        // the web view's context to obtain the instance.
        LocalBroadcastManager.getInstance(mWebView.getContext()).sendBroadcast(intent);
        callbackContext.replySuccess();
      } else {
        callbackContext.replyError("1", "缺少必要参数event");
      }
    }
    return true;
  }
}

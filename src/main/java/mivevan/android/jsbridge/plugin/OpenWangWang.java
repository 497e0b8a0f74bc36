/*
 * Opens a chat page through the navigator: a conversation with a given seller when seller_name is
 * present, otherwise the chat list page with no bundle.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "open_wangwang", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class OpenWangWang extends JsApiPlugin {

  @Override
  public boolean execute(String s, JSONObject jsonObject, JsCallBackContext callbackContext) {
    if (jsonObject != null) {
      String sellerName = jsonObject.getString("seller_name");
      Object customInfo = jsonObject.get("custom_info");
      // custom_info may be any JSON value; it is converted with toString, and an absent value
      // becomes the empty string.
      String info = customInfo != null ? customInfo.toString() : "";
      String orderId = jsonObject.getString("order_id");
      if (sellerName != null) {
        Bundle bundle = new Bundle();
        // orderId stays null when not supplied; note the outgoing key "sellName" differs from the
        // incoming "seller_name".
        bundle.putString("orderId", orderId);
        bundle.putString("custom_info", info);
        bundle.putString("sellName", sellerName);
        UniApi.getZenvelixNavigator().openPageDefault(mContext,"wangxinchat", bundle);
      } else {
        UniApi.getZenvelixNavigator().openPageDefault(mContext,"wangxinchatlist", null);
      }
      callbackContext.replySuccess();
    } else {
      // Null params open nothing and get an empty reply.
      callbackContext.replyEmpty();
    }
    return true;
  }
}

/*
 * Applies pull-to-refresh settings from the page to the web view's UI adapter: first the pull text
 * colour, then the enable switch, each only when its key is present. Nothing runs and no reply is
 * sent when the callback, web view or adapter is null.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "set_enable_pullrefresh", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetEnablePullrefresh extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        if(callbackContext != null && mWebView!=null&&mWebView.getUIAdapter()!=null){
            try {
                if(args.containsKey("text_color")){
                    String textColor = args.getString("text_color");
                    // Color.parseColor throws on an unknown value; the catch below turns that into
                    // error "-1" with the exception message, and the enable step is skipped.
                    int color = Color.parseColor(textColor);
                    mWebView.getUIAdapter().setPullTextColor(color);
                }

                if(args.containsKey("enable")){
                    String enableLower = args.getString("enable").toLowerCase();
                    // Case-insensitive: "Yes" or "TRUE" enable pull-to-refresh, and any other
                    // value, such as "1", disables it.
                    boolean enable = "yes".equals(enableLower) || "true".equals(enableLower);
                    mWebView.getUIAdapter().setEnablePullRefresh(enable);
                }
                callbackContext.replySuccess();
            }catch (Exception e){
                callbackContext.replyError("-1",e.getMessage());
            }
        }
        return true;
    }
}

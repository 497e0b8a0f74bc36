/*
 * Reports whether the hosting UI draws the web content under an immersive title bar, and how tall
 * that bar is, so the page can pad its top.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "is_immersed_titlebar", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class IsImmersedTitlebar extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callBackContext) {
        // Without a UI adapter no callback is sent.
        if (null != mWebView.getUIAdapter()) {
            boolean isImmersedTitlebar = mWebView.getUIAdapter().isImmersedTitlebar();
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            JSONObject jsonObject = new JSONObject();
            // The flag is sent as the string "true" or "false", while nav_height is a number, 0
            // when there is no title bar.
            jsonObject.put("is_immersed_titlebar", isImmersedTitlebar + "");
            jsonObject.put("nav_height", titleBar != null ? titleBar.getTitleBarHeight() : 0);
            callBackContext.invokeSuccess(jsonObject.toString());
        }
        return true;
    }
}

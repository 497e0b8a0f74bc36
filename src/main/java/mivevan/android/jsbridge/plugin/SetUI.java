/*
 * Applies title-bar settings sent from JS to the web view's title bar. execute gets the ITitleBar
 * from the web view's UI adapter and passes it, with the JS params, to applyTitleBarSettings. It
 * replies success to JS afterwards. A titlebar_display key is handled on its own by
 * setTitleBarVisibility. Otherwise the font color, divider color and menu keys are each applied
 * when present.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * @desc Set Titlebar, called by JS
 */
@JsApiMetaData(method = "set_ui", securityLevel = 0)
@AutoService({JsApiPlugin.class})
public class SetUI extends JsApiPlugin {

    /**
     * @param jsonObject 格式和js遵循一致
     */
    public void applyTitleBarSettings(ITitleBar titleBar, JSONObject jsonObject){
        if (jsonObject == null || titleBar == null){
            return;
        }

        // When titlebar_display is present, only visibility changes, and the return below skips
        // every other key in the same call.
        if (jsonObject.containsKey("titlebar_display")){
            boolean isTitleBarShow = "show".equals(jsonObject.getString("titlebar_display"));
            // status_display defaults to shown, so {"titlebar_display":"hide"} alone takes the
            // second branch of setTitleBarVisibility: the nav content is hidden and the bar stays.
            boolean isStatusBarShow = true;
            if (jsonObject.containsKey("status_display")) {
                isStatusBarShow = "show".equals(jsonObject.getString("status_display"));
            }
            setTitleBarVisibility(titleBar, isTitleBarShow, isStatusBarShow);
            return;
        }
        if (jsonObject.containsKey("title_bar_font_color")) {
            String colorString = jsonObject.getString("title_bar_font_color");
            // A bare value such as "ff0000" becomes "#ff0000", length 7, which Color.parseColor
            // accepts. Values of any other length are dropped without reaching the parser.
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }
            if(colorString.length() == 7 || colorString.length() == 9) {
                titleBar.setTitleFontColor(Color.parseColor(colorString));
            }
        }
        if (jsonObject.containsKey("title_bar_divider_color")) {
            String colorString = jsonObject.getString("title_bar_divider_color");
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }
            // The divider is made visible before its color is set, and its string skips the length
            // check used for the font color.
            titleBar.setDividerVisibility(View.VISIBLE);
            titleBar.setDividerColor(colorString);
        }
        if (jsonObject.containsKey("title_bar_has_menu")){
            // Only "true", in any case, hides the title bar; any other value clears the right-side
            // buttons.
            if ("true".equalsIgnoreCase(jsonObject.getString("title_bar_has_menu"))) {
                titleBar.hideTitleBar();
            } else {
                //清除添加的title bar item
                titleBar.clearRightButtons();
            }
        }
    }

    // Three states. A shown title makes both the outer bar and the nav content visible.
    // Hidden title with a status bar hides only the nav content. Both hidden
    // removes the whole bar.
    protected void setTitleBarVisibility(ITitleBar titleBar, boolean isTitleBarShow, boolean isStatusBarShow) {
        if (isTitleBarShow) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setNavContentVisibility(View.VISIBLE);
        } else if (!isTitleBarShow && isStatusBarShow) {
            titleBar.setNavContentVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        // Without a callback nothing is applied. A missing UI adapter or title bar also returns
        // without any reply to JS.
        if (callbackContext == null) {
            return true;
        }

        if (mWebView.getUIAdapter() == null) {
            return true;
        }
        ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
        if (titleBar == null) {
            return true;
        }
        // Null params make applyTitleBarSettings return at once, yet JS still receives success.
        applyTitleBarSettings(titleBar,params);

        callbackContext.replySuccess();
        return true;
    }
}

/*
 * Handles append_menu by showing a popup menu on the page's title bar and routing menu clicks back
 * to the page. The title bar comes from the web view's UI adapter; with no adapter nothing is
 * shown and no reply is sent. A click goes to the JS function named in click_handler with the item
 * index, or else fires the WV.NavBar.MenuItemClick event carrying that index as a string.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = {"append_menu"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class AppendMenu extends JsApiPlugin {
    public void appendMenuItems(ITitleBar titleBar, JSONObject args) {
        if (args == null || titleBar == null) {
            return;
        }
        // A single configured item (title and icon) takes precedence over an items array, and in
        // either case the title bar is hidden once the menu is shown. With neither key no menu is
        // shown, but success_callback is still called.
        if (args.containsKey("title") && args.containsKey("icon")) {
            final String clickHandler = args.getString("click_handler");
            args.getString("icon");
            args.getString("title");
            titleBar.showConfiguredPopupMenu(args, new ITitleBar.OnPopupMenuClickListener() {
                @Override
                public void onMenuItemClick(int index) {
                    if (!TextUtils.isEmpty(clickHandler)) {
                        mWebView.call2Js(clickHandler, String.valueOf(index));
                    } else {
                        JSONObject retJSON = new JSONObject();
                        retJSON.put("index", String.valueOf(index));
                        mWebView.fireEvent("WV.NavBar.MenuItemClick", retJSON.toJSONString());
                    }
                }
            });
            titleBar.hideTitleBar();
        } else if (args.containsKey("items")) {
            final String clickHandler = args.getString("click_handler");
            JSONArray actions = args.getJSONArray("items");
            titleBar.showPopupMenu(actions, new ITitleBar.OnPopupMenuClickListener() {
                @Override
                public void onMenuItemClick(int index) {
                    if (!TextUtils.isEmpty(clickHandler)) {
                        mWebView.call2Js(clickHandler, String.valueOf(index));
                    } else {
                        JSONObject retJSON = new JSONObject();
                        retJSON.put("index", String.valueOf(index));
                        mWebView.fireEvent("WV.NavBar.MenuItemClick", retJSON.toJSONString());
                    }
                }
            });
            titleBar.hideTitleBar();
        }
        // success_callback is invoked with an empty string, separate from the bridge reply that
        // execute sends.
        String handler = args.getString("success_callback");
        if (handler != null && !TextUtils.isEmpty(handler.toString())) {
            mWebView.call2Js(handler.toString(), "");
        }
    }

    @Override
    public boolean execute(String method, JSONObject args, JsCallBackContext callBackContext) {
        if (mWebView.getUIAdapter() != null) {
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            appendMenuItems(titleBar, args);
            // Success is replied after appendMenuItems even when the title bar was null.
            callBackContext.replySuccess();
        }
        return true;
    }
}

/*
 * Lists the running pages on RunningPageStack as a JSON array of strings, in stack iteration
 * order. Each activity is described from its intent data: web-container pages by their URL without
 * query, other app-scheme pages by their authority, http/https pages by their URI without query,
 * and pages with no data by their class name. Pages with any other scheme are left out, so the
 * array can be shorter than the stack.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Stack;

/**
 * 获取页面栈
 */
@JsApiMetaData(method = "get_page_stack", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetPageStack extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        Stack<Activity> pageStack = RunningPageStack.getPageStack();
        if (pageStack != null) {
            // Used as a list; push order becomes the array order in toJSONString.
            Stack<String> pageUrls = new Stack<>();
            for (Activity page : pageStack) {
                Uri data = page.getIntent().getData();
                if (data != null) {
                    if ("zenvelix".equals(data.getScheme())) {
                        if (StringUtils.equalsAny(data.getAuthority(), "act_webview", "webview", "weex_view")) {
                            // Requires a "url" string extra; clearQuery drops the part after "?".
                            pageUrls.push(Uri.parse(page.getIntent().getStringExtra("url")).buildUpon().clearQuery().toString());
                        } else {
                            // For other app-scheme pages only the authority, the route name, is
                            // reported.
                            pageUrls.push(data.getAuthority());
                        }
                    } else if (StringUtils.equalsAny(data.getScheme(), "http", "https")) {
                        pageUrls.push(data.buildUpon().clearQuery().toString());
                    }
                } else {
                    pageUrls.push(page.getClass().getName());
                }
            }
            context.invokeSuccess(JSON.toJSONString(pageUrls));
        } else {
            // A null stack gives an empty string rather than an empty array.
            context.invokeSuccess("");
        }
        return true;
    }
}

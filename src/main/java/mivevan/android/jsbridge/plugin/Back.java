/*
 * Handles back by first letting the web view go back; only when that returns false does it close
 * native pages. It then either finishes the current activity or walks the page stack, and replies
 * success, or error -1 when the context is not an Activity. A null web view produces no reply.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.ListIterator;
import java.util.Stack;

@JsApiMetaData(method = {"back"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Back extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        if (mWebView != null) {
            if (mWebView.back()) {
                callbackContext.replySuccess();
            } else {
                if (mContext != null && mContext instanceof Activity) {
                    // back_length counts the pages to close; when it is missing or at most 1, only
                    // the current activity is closed.
                    int withHome = args != null ? args.getIntValue("back_length") : 0;
                    if (withHome > 1) {
                        Stack<Activity> aks = RunningPageStack.getPageStack();
                        // The iterator starts past the last element, so previous() walks from the
                        // top of the stack down.
                        ListIterator<Activity> ls = aks.listIterator(aks.size());
                        int index = 0;
                        while (ls.hasPrevious()) {
                            Activity ky = ls.previous();
                            // Only the topmost page gets result code 3, with the args as JSON
                            // under "value".
                            if (index == 0) {
                                Intent intent = new Intent();
                                if (args != null) {
                                    intent.putExtra("value", args.toJSONString());
                                }
                                ky.setResult(3, intent);
                            }
                            // The walk stops at the home activity class name without closing that
                            // page.
                            if ("com.taobao.trip.home.HomeActivity".equals(ky.getClass().getName())) {
                                break;
                            }
                            UniApi.getZenvelixNavigator().closePage(ky);
                            // Example: back_length 3 closes the top three pages unless the home
                            // page is reached first.
                            if (++index >= withHome) {
                                break;
                            }
                        }
                    } else {
                        Activity activity = (Activity) mContext;
                        Intent intent = new Intent();
                        if (args != null) {
                            intent.putExtra("value", args.toJSONString());
                        }
                        activity.setResult(3, intent);
                        activity.finish();
                    }
                    callbackContext.replySuccess();
                } else {
                    callbackContext.replyError("-1", "context != activity");
                }
            }

        }

        return true;
    }
}

/*
 * Returns the density DPI of the display that hosts the top activity on RunningPageStack, as a
 * decimal string.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取dpi大小
 */
@JsApiMetaData(method = "get_dpi", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetDpi extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext context) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity topActivity = RunningPageStack.getTopActivity();
        // Requires a non-null top activity; the metrics are those of its window's default display.
        topActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        // String concatenation sends the number as text, e.g. 480 becomes "480".
        context.invokeSuccess(densityDpi + "");
        return true;
    }
}

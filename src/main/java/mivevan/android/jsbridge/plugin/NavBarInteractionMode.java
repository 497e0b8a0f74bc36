package mivevan.android.jsbridge.plugin;

import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * Android 导航交互样式查询
 */
@JsApiMetaData(method = "navbar_interaction_mode", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class NavBarInteractionMode extends JsApiPlugin {
    /**
     * A setting that is absent reads as 0, which counts as not gesture mode.
     */
    private int getGlobalSettingValue(String key) {
        return Settings.Global.getInt(mContext.getContentResolver(), key, 0);
    }

    private int getSecureSettingValue(String key) {
        return Settings.Secure.getInt(mContext.getContentResolver(), key, 0);
    }

    /**
     * 判断是否为全面屏手势交互模式
     */
    private boolean isGestureNavigationEnabled() {
        // The setting name depends on Build.BRAND, compared case-insensitively. Any non-zero value
        // means gesture navigation. Unlisted brands fall back to navigationbar_is_min.
        int gestureNavigationOptionValue = 0;
        final String mBrand = Build.BRAND;
        if (mBrand.equalsIgnoreCase("VIVO")) {
            gestureNavigationOptionValue = getSecureSettingValue("navigation_gesture_on");
        } else if (mBrand.equalsIgnoreCase("OnePlus") || mBrand.equalsIgnoreCase("OPPO")) {
            gestureNavigationOptionValue = getSecureSettingValue("navigation_mode");
        } else if (mBrand.equalsIgnoreCase("HUAWEI") || "HONOR".equalsIgnoreCase(mBrand)) {
            gestureNavigationOptionValue = getGlobalSettingValue("navigationbar_is_min");
        } else if (mBrand.equalsIgnoreCase("XIAOMI")) {
            gestureNavigationOptionValue = getGlobalSettingValue("force_fsg_nav_bar");
        } else if (mBrand.equalsIgnoreCase("samsung")) {
            gestureNavigationOptionValue = getGlobalSettingValue("navigationbar_hide_bar_enabled");
        } else {
            gestureNavigationOptionValue = getGlobalSettingValue("navigationbar_is_min");
        }
        return gestureNavigationOptionValue != 0;
    }


    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext context) {

        // Only 2 (gesture mode) or 0 (anything else) is ever reported.
        int value = isGestureNavigationEnabled()? 2 : 0;

        // 通过回调返回执行结果
        CallBackResult callBackResult = new CallBackResult();
        callBackResult.addData("value", value);
        context.successWithResult(callBackResult);

        return true;
    }
}

package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 设置APP长按图片保存功能的开启与关闭
 */
@JsApiMetaData(method = "long_press_save_image", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class LongPressSaveImage extends JsApiPlugin {

    /**
     * Expects a non-null param. This always replies with success.
     */
    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext context) {

        param.getBooleanValue("enable");

        context.success();

        return true;
    }
}

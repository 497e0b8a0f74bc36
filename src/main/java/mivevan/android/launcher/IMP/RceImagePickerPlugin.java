/*
 * Exposes the image picker to web pages as the JS API "image_picker". It reads source, media_type
 * and max_count from the call, runs an ImgPickerMgr on the top activity and answers the JS
 * callback with the paths as a JSON array. Activity results with the picker's codes are forwarded
 * to the last picker created.
 */
package mivevan.android.launcher.IMP;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.launcher.utils.ThreadManager;

import java.util.List;

@JsApiMetaData(
        method = "image_picker",
        securityLevel = 0
)
@AutoService(JsApiPlugin.class)
public class RceImagePickerPlugin extends JsApiPlugin {
    private ImgPickerMgr picker = null;


    @Override
    protected boolean execute(String s, JSONObject params, JsCallBackContext jsCallBackContext) {
        try {
            String source = params.getString("source");
            String mediaType = params.getString("media_type");
            // fastjson's getIntValue gives 0 for a missing max_count, which makes a gallery pick
            // report an empty list.
            Integer maxCount = params.getIntValue("max_count");
            Activity activity = RunningPageStack.getTopActivity();
            if (activity == null) {
                // With no top activity the call returns without invoking either callback.
                return true;
            }
            picker = new ImgPickerMgr(activity, source, mediaType, maxCount, new ImgPickerMgr.IImgPickerCallBack() {
                @Override
                public void onResult(List<String> realPathArray) {
                    ThreadManager.runOnUiThread(()->{
                        if (realPathArray != null) {
                            // For example one photo at /a.jpg is sent as ["/a.jpg"], while a null
                            // list becomes a failure carrying "[]".
                            jsCallBackContext.invokeSuccess(JSON.toJSONString(realPathArray));
                        } else {
                            jsCallBackContext.invokeFailure("[]");
                        }
                    });

                }
            });
            picker.pick();
        } catch (Exception ex) {
            jsCallBackContext.invokeFailure("[]");
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (picker != null && (requestCode == 257 || requestCode == 258)) {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

}

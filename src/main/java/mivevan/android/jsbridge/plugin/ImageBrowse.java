/*
 * Opens the photo browser page with the photo list and the starting position taken from the JS
 * arguments, then replies success straight away without waiting for the browser.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "image_browse", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ImageBrowse extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callBackContext) {
        // Null arguments produce no reply at all.
        if (args != null) {
            // getIntValue yields 0 for missing keys, so type and index both default to 0, the
            // first photo.
            int type = args.getIntValue("type");
            //当前图片索引
            int index = args.getIntValue("index");
            String spm = args.getString("spm");
            JSONArray arrays = args.getJSONArray("photos");
            // The photos array is passed on as its JSON text; an empty string is sent when it is
            // absent.
            String mDatas = "";
            if (arrays != null) {
                mDatas = arrays.toJSONString();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("index", index);
            bundle.putString("mDatas", mDatas);
            bundle.putString("spm", spm);
            UniApi.getZenvelixNavigator().gotoPage(mContext, "page://zenvelix_commonui_photobrowser", bundle);

            callBackContext.replySuccess();
        }
        return true;
    }
}

/*
 * JS bridge method debug_remove_fcache_apps, with security level 2. It deletes the apps, fcaches
 * and combo_cache folders under the FCache cache directory and then reports success.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@JsApiMetaData(method = "debug_remove_fcache_apps",securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class RemoveFcacheAppsPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        FileUtil.deleteDir(new File(FCacheUtil.getCacheDir(),"apps"));
        FileUtil.deleteDir(new File(FCacheUtil.getCacheDir(),"fcaches"));
        FileUtil.deleteDir(new File(FCacheUtil.getCacheDir(),"combo_cache"));
        // Success is sent without checking the outcome of the three deletions, and the method
        // returns true every time.
        callback.success();
        return true;
    }
}

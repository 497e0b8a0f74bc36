/*
 * JS bridge method localAionPath, at security level 2, that gives the caller the absolute path of
 * a copy of the fly.sql asset in app storage. The work runs on the global executor. The asset is
 * copied to files/fbase/<versionName>/fly.sql once per version name, through a temporary file, and
 * the reply is sent afterwards. A successful reply, with success true and the path, is posted to
 * the main looper; a failure replies with success false from the worker thread.
 */
package com.taobao.trip.flutter;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@JsApiMetaData(method = "localAionPath", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class LocalAionPath extends JsApiPlugin {
    /**
     * Static, so every plugin instance shares it. Concurrent calls therefore cannot copy into the
     * same files at once, and a call that waited sees the finished file.
     */
    private static final Object COPY_LOCK = new Object();

    @Override
    public boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                // Starts as false and is set to true only in the main-thread post, after the file
                // is confirmed to exist.
                result.put("success", false);
                try {
                    AssetManager assetManager = StaticContext.getContext().getAssets();
                    String version = VersionUtils.getVersionName(StaticContext.getContext());
                    File file = new File(StaticContext.getContext().getFilesDir(), "/fbase/" + version + "/fly.sql");
                    // Copy the bundled database once per app version
                    synchronized (COPY_LOCK) {
                    if (!file.exists()) {
                        try {
                            File dir = new File(StaticContext.getContext().getFilesDir(), "/fbase");
                            if (dir.exists()){
                                // Deleting all of fbase removes copies left by earlier version
                                // names, and any stale .tmp file, before the new copy starts.
                                FileUtil.deleteFile(dir);
                            }
                            // Copying to .tmp and renaming afterwards means fly.sql only appears
                            // once the whole asset has been written.
                            File tmp = new File(file.getPath() + ".tmp");
                            FileUtil.createFile(tmp.getPath());

                            InputStream inputStream = assetManager.open("fly.sql");
                            OutputStream outputStream = new FileOutputStream(tmp);
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                            // The result of renameTo is not checked. If it returns false, fly.sql
                            // stays absent and the caller receives success false.
                            tmp.renameTo(file);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            if (file.exists()) {
                                FileUtil.deleteFile(file);
                            }
                        }
                    }
                    }
                    if (file.exists()) {
                        result.put("path", file.getAbsolutePath());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                result.put("success", true);
                                jsCallBackContext.sendResult(result.toJSONString());
                            }
                        });
                    } else {
                        jsCallBackContext.sendResult(result.toJSONString());
                    }
                } catch (Exception e) {
                    jsCallBackContext.sendResult(result.toJSONString());
                }
            }
        });
        // Returns true at once; the result arrives later through jsCallBackContext.
        return true;
    }
}

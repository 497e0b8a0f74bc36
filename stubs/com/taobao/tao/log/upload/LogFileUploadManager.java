// Stand-in for com.taobao.tao.log.upload.LogFileUploadManager (outside log SDK): the log upload server cannot be had, so every upload fails as it does offline.
package com.taobao.tao.log.upload;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LogFileUploadManager {
    public LogFileUploadManager(Context context) {
    }

    public void uploadWithFilePrefix(String fileName, String prefix, Map<String, String> params, FileUploadListener listener) {
        Log.w("TLog", "upload " + prefix + fileName + " " + params + ": no log server");
        listener.onError(fileName, "-1", "no network: the log server cannot be reached");
    }
}

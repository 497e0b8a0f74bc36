/*
 * Declares the callbacks an implementing client must supply; none has a body, so all behavior,
 * including the File returned by onBeforeUploadLog, comes from the implementer.
 */
package com.uc2.crashsdk.export;

import java.io.File;

/**
 * 业务客户端回调接口
 */
public interface ICrashClient {
    void onLogGenerated(File logPath, String logType);

    File onBeforeUploadLog(File logPath);

    void onAddCrashStats(String processType, int numberPlus, int numberToReplace);

    void onCrashRestarting(boolean uploadLogOnly);

    String onGetCallbackInfo(String key, boolean tag);

    void onClientProcessLogGenerated(String logType, File logPath, String processName);
}

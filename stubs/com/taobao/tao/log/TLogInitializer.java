// Stand-in for com.taobao.tao.log.TLogInitializer (outside log SDK): keeps the settings that the app gives TLog; the level filters TLog, the rest is written to android.util.Log at init(). Nothing is uploaded.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    LogLevel level = LogLevel.V;
    private String rsaPublishKey;
    private String namePrefix;
    private String processName;
    private String appKey;
    private String appVersion;
    private String securityKey;
    private String userNick;
    private String utdid;
    private boolean debugMode;
    private TLogUploader logUploader;
    private TLogMessage messageSender;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublishKey = key;
    }

    public TLogInitializer builder(Context context, LogLevel level, String namePrefix, String processName, String appKey, String appVersion) {
        this.level = level;
        this.namePrefix = namePrefix;
        this.processName = processName;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Application application) {
        return this;
    }

    public TLogInitializer setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public TLogInitializer setUserNick(String userNick) {
        this.userNick = userNick;
        return this;
    }

    public TLogInitializer setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public void init() {
        Log.d("TLog", "init " + namePrefix + " " + processName + " level " + level + ", app " + appKey + " " + appVersion
                + ", user " + userNick + ", utdid " + utdid);
    }

    public void setLogUploader(TLogUploader logUploader) {
        this.logUploader = logUploader;
    }

    public void setMessageSender(TLogMessage messageSender) {
        this.messageSender = messageSender;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}

/*
 * Process-wide entry point that owns the socket and the user info, init parameters, data directory
 * and utdid that the handlers read. getInstance returns a single instance that is created lazily.
 * init fills the shared fields and starts the connection, and the message and handler methods pass
 * their calls on to the socket object.
 */
package com.taobao.trip.coeus;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.io.File;

public class ZenvelixCoeus {

    /**
     * Levels are numbered from 0 for INFO upward; the name is what log records carry as levelName.
     */
    public enum LogLevel {
        LOG_LEVEL_INFO(0, "INFO"),
        LOG_LEVEL_WARNING(1, "WARNING"),
        LOG_LEVEL_ERROR(2, "ERROR");

        private int level;
        private String name;

        LogLevel(int level, String name) {
            this.level = level;
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }
    }

    ZenvelixCoeusWebSocket webSocket = new ZenvelixCoeusWebSocket();
    CoeusUserInfo userInfo;
    JSONObject initParams;
    File dataDir;
    String utdid;

    public void startWebSocket() {
        webSocket.disconnect();
    }

    public CoeusUserInfo getUserInfo() {
        return userInfo;
    }

    public JSONObject getParams() {
        return initParams;
    }

    public String getUtdid() {
        return utdid;
    }

    public boolean isConnected() {
        return webSocket.isRunning();
    }

    ZenvelixCoeus() {
    }

    /**
     * A null userInfo is replaced by an empty one, so getUserInfo returns non-null afterwards.
     * utdid is copied from that object, and the version field is overwritten on every call.
     */
    public void init(Context context, CoeusUserInfo userInfo, JSONObject initParams) {
        if (userInfo == null) {
            userInfo = new CoeusUserInfo();
        }

        utdid = userInfo.utdid;
        this.userInfo = userInfo;
        this.userInfo.coeusVersion = "1.0";
        this.initParams = initParams;

        // Context.getDataDir exists only from API level 24, so below that dataDir stays null for
        // the directory handler.
        if (Build.VERSION.SDK_INT >= 24) {
           this.dataDir = context.getDataDir();
        }

        // connect runs last, after the fields that the handlers read have been assigned.
        webSocket.connect(context);
    }

    public void addHandler(CoeusH5ContainerHandler.Handler handler) {
        webSocket.addH5Handler(handler);
    }

    public void sendRawMessage(JSONObject json) {
        webSocket.sendAccessPageContent(json);
    }

    public void sendMessage(ZenvelixCoeusMessageType type, JSONObject json) {
        webSocket.sendMessage(type, json);
    }

    public void removeHandler(CoeusH5ContainerHandler.Handler handler) {
        webSocket.removeH5Handler(handler);
    }

    public static ZenvelixCoeus getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is created when Holder is first loaded, which is on the first getInstance call,
     * and class initialization runs that creation only once.
     */
    static class Holder {
        public static ZenvelixCoeus instance = new ZenvelixCoeus();
    }
}

/*
 * Collects app log entries and answers debugger log requests that arrive over the socket.
 * onJsonMessage reads the integer "type" field and picks a path. Front-app-log requests go to
 * handleLogRequest, which adds or removes subscriber ids, or clears the buffer and reports a page
 * summary. Logs-for-URL requests go to sendLogsForUrl, which replies with the buffered entries
 * only when the requested url matches the app's bundleId. Both replies go out through the
 * ZenvelixCoeus singleton, and both paths read and change the userIds and appLogs lists kept on
 * this instance.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public class CoeusAppLogHandler implements CoeusSocketStateListener {


    /**
     * Subscriber ids added by requestType 1; the contains check before add keeps each id at most
     * once.
     */
    List<String> userIds = new ArrayList<>();
    /**
     * Buffered entries; requestType 3 clears them, and sendLogsForUrl sends this same list object
     * rather than a copy.
     */
    List<AppLogData> appLogs = new ArrayList<>();

    /**
     * Serializable record of one log entry: where it was logged, at what level, on which thread
     * and when.
     */
    static class AppLogData implements Serializable {
        public String file;
        public String function;
        public int level;
        public String levelName;
        public int line;
        public String msg;
        public String threadName;
        public String time;

        /**
         * Returns null when the frame, the level or the message is missing, and an empty message
         * counts as missing. The thread name is taken from the thread that calls this, and the
         * time comes from CoeusUtils.formatDate at the moment of the call.
         */
        public static AppLogData makeLogData(StackTraceElement stackTraceElement, String msg, ZenvelixCoeus.LogLevel logLevel) {
            if (stackTraceElement == null) {
                return null;
            }

            if (TextUtils.isEmpty(msg)) {
                return null;
            }

            if (logLevel == null) {
                return null;
            }

            final AppLogData data = new AppLogData();
            data.file = stackTraceElement.getFileName();
            data.function = stackTraceElement.getMethodName();
            data.level = logLevel.getLevel();
            data.levelName = logLevel.getName();
            data.line = stackTraceElement.getLineNumber();
            data.msg = msg;
            data.threadName = Thread.currentThread().getName();
            data.time = CoeusUtils.formatDate(new Date());
            return data;
        }

    }

    /**
     * isNative and title are preset, so every reply carries them without callers setting them.
     * logs starts as an empty list, so a reply that never sets it serializes an empty array.
     */
    public static class LogInfoData implements Serializable {
         public boolean isNative = true;
         public String title = "App native log";
         public String url;
         public List<AppLogData> logs =new ArrayList<>();
         public int logCount;
    }

    @Override
    public void onOpen(WebSocket paramWebSocket, Handshakedata paramHandshakedata) {

    }

    @Override
    public void onStringMessage(WebSocket paramWebSocket, String paramString) {

    }

    @Override
    public void onJsonMessage(WebSocket paramWebSocket, JSONObject json) {

        if (json == null) {
            return;
        }

        final int type = json.getInteger("type");
        if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerFrontAppLog.getType()) {
            handleLogRequest(json);
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerLogsForURL.getType()) {
            sendLogsForUrl(json);
        }

    }

    /**
     * Expects a non-empty data.userId and uses data.requestType to choose the action: 1 adds the
     * id once, 2 removes it, and 3 clears the buffer and sends a summary. A missing requestType
     * reads as 0 and does nothing.
     */
    private void handleLogRequest(JSONObject json) {

        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("userId"))) {
            return;
        }

        final int type = data.getIntValue("requestType");
        final String userId = data.getString("userId");
        if (type == 1) {
            if (!userIds.contains(userId)) {
                userIds.add(userId);
            }
        } else if (type == 2) {
            // remove(Object) drops the first matching id; an id that is not in the list is
            // ignored.
            userIds.remove(userId);
        } else if (type == 3) {
            // The buffer is cleared before the summary is built, so the summary sent from here
            // reports a logCount of 0.
            appLogs.clear();
            sendAccessPageLogs();
        }

    }

    /**
     * Replies only when userId and url are non-empty and url equals the current user info's
     * bundleId, ignoring case. For example, url "Com.Example" matches bundleId "com.example". When
     * there is no user info, bundleId is empty and no reply is sent.
     */
    private void sendLogsForUrl(JSONObject json) {

        if (json == null) {
            return;
        }

        if (!json.containsKey("data")) {
            return;
        }

        final JSONObject data = json.getJSONObject("data");

        if (data == null) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("userId"))) {
            return;
        }

        if (!data.containsKey("url")) {
            return;
        }

        if (TextUtils.isEmpty(data.getString("url"))) {
            return;
        }

        final String userId = data.getString("userId");
        final String url = data.getString("url");

        final String bundleId;
        if (ZenvelixCoeus.getInstance().getUserInfo() != null) {
            bundleId = ZenvelixCoeus.getInstance().getUserInfo().bundleId;
        } else {
            bundleId = "";
        }

        if (TextUtils.isEmpty(bundleId)) {
            return;
        }

        if (!bundleId.equalsIgnoreCase(url)) {
            return;
        }

        JSONObject params = new JSONObject();

        final LogInfoData logData = new LogInfoData();
        logData.logCount = appLogs.size();
        if (ZenvelixCoeus.getInstance().getUserInfo() != null) {
            logData.url = ZenvelixCoeus.getInstance().getUserInfo().bundleId;
        }
        // The reply holds the list itself, so it contains whatever appLogs holds at the moment it
        // is serialized.
        logData.logs = appLogs;

        params.put("logs", logData);
        // deviceInfo is the same user info object whose bundleId was checked above.
        params.put("deviceInfo", ZenvelixCoeus.getInstance().getUserInfo());
        params.put("userId", userId);

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendLogsForURL, params);

    }

    /**
     * Sends only the count and the url; logs keeps its default empty list, so no entries are
     * included.
     */
    private void sendAccessPageLogs() {

        final LogInfoData logData = new LogInfoData();
        logData.logCount = appLogs.size();
        if (ZenvelixCoeus.getInstance().getUserInfo() != null) {
            logData.url = ZenvelixCoeus.getInstance().getUserInfo().bundleId;
        }

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAccessPageContent,
                (JSONObject) JSON.toJSON(logData));
    }

    @Override
    public void onBufferMessage(WebSocket paramWebSocket, ByteBuffer paramByteBuffer) {

    }

    @Override
    public void onClose(WebSocket paramWebSocket, int paramInt, String paramString, boolean paramBoolean) {

    }

    @Override
    public void onError(WebSocket paramWebSocket, Exception paramException) {

    }
}

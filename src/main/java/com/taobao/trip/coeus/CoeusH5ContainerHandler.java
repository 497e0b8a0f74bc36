/*
 * Routes H5 debugging traffic from the socket to registered page handlers. When the connection
 * opens it logs in with the debugger login type. Each JSON message whose type is
 * server-logs-for-URL or server-cookie goes to every registered handler whose getUrl equals the
 * message's data.url. addHandler and removeHandler manage the handlers list that this dispatch
 * walks.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public class CoeusH5ContainerHandler implements CoeusSocketStateListener {

    List<Handler> handlers = new ArrayList<>();

    public static interface LocalStorageForURLListener {

    }

    public static interface ExecuteJavaScriptListener {

    }

    /**
     * Callback for one page. getUrl is compared with TextUtils.equals, so a null url matches only
     * a message that has no url.
     */
    public interface Handler {

        void onCookieReceived(JSONObject json);

        void onLogsReceived(JSONObject json);

        String getUrl();

    }


    /**
     * Writes the login time, status 1, the debugger login type and a new socket config onto the
     * shared user info object from getUserInfo, then sends that object as the login request. The
     * sandbox handler writes to the same object, so whichever login runs last sets its loginType.
     * userInfo is used without a null check, so init must have run first.
     */
    private void sendLogin() {

        final CoeusUserInfo userInfo = ZenvelixCoeus.getInstance().getUserInfo();
        userInfo.loginTime = CoeusUtils.formatDate(new Date());
        userInfo.appStatus = 1;
        userInfo.loginType = CoeusUserInfo.ZenvelixCoeusLoginType.ZenvelixCoeusLoginTypeDeubugger.getType();
        userInfo.socketConfig = new CoeusUserInfo.SocketConfig();

        final JSONObject json = (JSONObject) JSON.toJSON(userInfo);

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin, json);

    }

    @Override
    public void onOpen(WebSocket paramWebSocket, Handshakedata paramHandshakedata) {
        sendLogin();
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
        final JSONObject data = json.getJSONObject("data");
        final String url = data.getString("url");
        if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerLogsForURL.getType()) {
            // Each handler runs inside its own try block. An exception from one handler is logged
            // under the "coeus" tag, and the remaining handlers still receive the message.
            for (Handler handler : handlers) {
                try {
                    if (TextUtils.equals(url, handler.getUrl())) {
                        handler.onLogsReceived(data);
                    }
                } catch (Throwable throwable) {
                    Log.e("coeus", throwable.getMessage(), throwable);
                }
            }
        } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerCookie.getType()) { //cookie
            for (Handler handler : handlers) {
                try {
                    if (TextUtils.equals(url, handler.getUrl())) {
                        handler.onCookieReceived(data);
                    }
                } catch (Throwable throwable) {
                    Log.e("coeus", throwable.getMessage(), throwable);
                }
            }
        }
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

    /**
     * The list accepts the same handler twice, and such a handler then gets each message twice.
     * removeHandler removes one occurrence per call.
     */
    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }
}

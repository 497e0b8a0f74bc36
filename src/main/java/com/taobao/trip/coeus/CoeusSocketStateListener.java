/*
 * Callback contract for socket events: connection open and close, errors, and incoming text,
 * binary or already-parsed JSON messages. The handlers shown act on onJsonMessage, reading its
 * "type" and "data" fields, and the two login handlers also use onOpen.
 */
package com.taobao.trip.coeus;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public interface CoeusSocketStateListener {
    void onOpen(WebSocket paramWebSocket, Handshakedata paramHandshakedata);

    void onStringMessage(WebSocket paramWebSocket, String paramString);

    void onJsonMessage(WebSocket paramWebSocket, JSONObject json);

    void onClose(WebSocket paramWebSocket, int paramInt, String paramString, boolean paramBoolean);

    void onBufferMessage(WebSocket paramWebSocket, ByteBuffer paramByteBuffer);

    void onError(WebSocket paramWebSocket, Exception paramException);
}

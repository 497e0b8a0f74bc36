/*
 * Relays WebSocket events for a debugging channel to a fixed chain of handlers, and sends wrapped
 * JSON messages back over a single client connection. The nested client and server adapters call
 * this object as their listener, and it forwards each event to the sandbox, H5 container and app
 * log handlers in that order. connect must run first: it sets the running flag that both
 * sendMessage and the heartbeat require, and it builds a fresh client. Messages sent while running
 * but before the client is open wait in a queue that onOpen drains.
 */
package com.taobao.trip.coeus;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

class ZenvelixCoeusWebSocket implements CoeusSocketStateListener {
    /**
     * Current connection; connect replaces it, and onOpen compares each opened socket against it
     * to decide whether to flush the queue.
     */
    CoeusWebSocketClient client;
    /**
     * onOpen adds each opened socket here and onClose removes it again, so the list holds
     * connections that have opened and not yet reported closing.
     */
    ArrayList<WebSocket> sockets = new ArrayList<>();
    //未连接时待发送的消息缓存
    ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue<>();

    //监听器,核心的消息处理器
    ArrayList<CoeusSocketStateListener> listeners = new ArrayList<>();
    CoeusSandboxHandler sandboxHandler;
    CoeusH5ContainerHandler h5Handler;

    CoeusAppLogHandler appLogHandler;

    /**
     * Set by connect and cleared by disconnect; while false, sendMessage drops messages instead of
     * queueing them and the heartbeat sends nothing.
     */
    boolean running = false;

    /**
     * Registration order decides delivery order, since every event method below walks this list
     * front to back. Each construction also starts its own heartbeat thread, whose loop never
     * ends.
     */
    ZenvelixCoeusWebSocket() {
        //初始化沙盒相关消息处理
        sandboxHandler = new CoeusSandboxHandler();
        listeners.add(sandboxHandler);

        //初始化H5容器相关的消息处理
        h5Handler = new CoeusH5ContainerHandler();
        listeners.add(h5Handler);

        //初始化AppLog相关的消息处理
        appLogHandler = new CoeusAppLogHandler();
        listeners.add(appLogHandler);

        //开启一个心跳线程，保持WebSocket长连接
        new Thread(new AutoPing(3000, this)).start();
    }

    /**
     * Sends at once on an open client, otherwise keeps the message for onOpen, so nothing is lost
     * between connect and the end of the handshake. The queue is a concurrent one, so offering
     * here and polling in onOpen can run on different threads.
     */
    private void sendOrQueue(String msg){
        if (client != null && client.isOpen()) {
            client.send(msg);
        } else {
            pendingMessages.offer(msg);
        }
    }

    /**
     * Does nothing unless connect has been called since the last disconnect and the client is
     * open, so heartbeats on a closed or absent connection are no-ops.
     */
    private void sendPing() {
        if (isRunning()){
            if (client != null && client.isOpen()) {
                client.sendPing();
            }
        }
    }

    /**
     * Heartbeat loop: sleeps for interval milliseconds (3000 as passed by the constructor), then
     * asks the owner to ping, with no exit condition.
     */
    class AutoPing implements Runnable{
        long interval;
        ZenvelixCoeusWebSocket owner;
        AutoPing(int interval,ZenvelixCoeusWebSocket owner){
            this.interval = interval;
            this.owner = owner;
        }
        @Override
        public void run(){
            while (true){
                // An interrupt is swallowed, so the thread keeps looping instead of stopping.
                try {
                    Thread.sleep(interval);
                } catch (Throwable e) {

                }
                ZenvelixCoeusWebSocket ws = owner;
                if (ws!=null)
                    ws.sendPing();
            }
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Handshakedata handshakedata) {
        sockets.add(webSocket);
        for (CoeusSocketStateListener listener : listeners) {
            listener.onOpen(webSocket, handshakedata);
        }
        // Only the current client flushes the queue; other sockets are reported to handlers but
        // never receive queued messages. The flush runs after every handler's onOpen has returned.
        if (webSocket == client) {
            String pending;
            while ((pending = pendingMessages.poll()) != null) {
                client.send(pending);
            }
        }
    }

    /**
     * Receives text that the client could not parse as a JSON object, and all text from the server
     * adapter, which does no parsing.
     */
    @Override
    public void onStringMessage(WebSocket webSocket, String s) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onStringMessage(webSocket, s);
        }
    }

    @Override
    public void onJsonMessage(WebSocket webSocket,JSONObject jsonObject){
        for (CoeusSocketStateListener listener : listeners){
            listener.onJsonMessage(webSocket,jsonObject);
        }
    }

    /**
     * The socket leaves sockets before the handlers are told, so a handler that reads sockets
     * during onClose no longer finds it.
     */
    @Override
    public void onClose(WebSocket webSocket, int i, String s, boolean b) {
        sockets.remove(webSocket);
        for (CoeusSocketStateListener listener : listeners) {
            listener.onClose(webSocket, i, s, b);
        }
    }

    @Override
    public void onBufferMessage(WebSocket webSocket, ByteBuffer byteBuffer) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onBufferMessage(webSocket, byteBuffer);
        }
    }

    @Override
    public void onError(WebSocket webSocket, Exception e) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onError(webSocket, e);
        }
    }

    /**
     * Closes only an open client; pending messages stay queued and go out when a later connection
     * opens. Clearing running stops heartbeats and makes sendMessage drop new messages.
     */
    public void disconnect(){
        if (client != null && client.isOpen()) {
            client.close();
        }
        running = false;
    }

    public boolean isRunning(){
        return running;
    }

    /**
     * Sets running before connecting, so messages sent during the handshake are queued rather than
     * dropped. Any previous client is closed and discarded, and the url comes from the shared
     * params when they hold a url key, else from the default.
     */
    public void connect(Context context) {
        running = true;
        if (client != null) {
            client.close();
            client = null;
        }

        JSONObject params = ZenvelixCoeus.getInstance().getParams();
        String url = "wss://debug-socket.example";
        if (params != null && params.containsKey("url")) {
            url = params.getString("url");
        }
        client = new CoeusWebSocketClient(this, url);
        if (client.isOpen()) {
            client.close();
        }
        try {
            // Blocks the calling thread until the handshake succeeds or fails; on interrupt the
            // stack trace is printed and running stays true.
            client.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void addH5Handler(CoeusH5ContainerHandler.Handler coeusCallbackHandler) {
        this.h5Handler.addHandler(coeusCallbackHandler);
    }

    /**
     * Wraps params as data next to a fixed source of 1, the message type code and the device
     * utdid, then sends or queues the JSON text; nothing happens while not running.
     */
    public void sendMessage(ZenvelixCoeusMessageType msgType, JSONObject params) {
        if (isRunning()) {
            JSONObject wrap = new JSONObject();
            wrap.put("source", 1);
            wrap.put("type", msgType.getType());
            wrap.put("utdid", ZenvelixCoeus.getInstance().getUtdid());
            wrap.put("data", params);
            Log.d("sendMessage", wrap.toJSONString());
            sendOrQueue(wrap.toJSONString());
        }
    }

    public void removeH5Handler(CoeusH5ContainerHandler.Handler coeusCallbackHandler) {
        this.h5Handler.removeHandler(coeusCallbackHandler);
    }

    public void sendAccessPageContent(JSONObject js) {
        // The cast relies on JSON.toJSON returning a JSONObject for this input.
        sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAccessPageContent, (JSONObject) JSON.toJSON(js));
    }


    /**
     * Server-side adapter that forwards each event to listener when one is set. Unlike the client
     * adapter, it passes text frames straight to onStringMessage without a JSON parse, and onStart
     * does nothing.
     */
    class CoeusWebSocketServer extends WebSocketServer {
        CoeusSocketStateListener listener;

        @Override
        public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
            if (listener != null) {
                listener.onOpen(webSocket, clientHandshake);
            }
        }

        @Override
        public void onClose(WebSocket webSocket, int i, String s, boolean b) {
            if (listener != null) {
                listener.onClose(webSocket, i, s, b);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String s) {
            if (listener != null) {
                listener.onStringMessage(webSocket, s);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteBuffer byteBuffer) {
            if (listener != null) {
                listener.onBufferMessage(webSocket, byteBuffer);
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(WebSocket webSocket, Exception e) {
            if (listener != null) {
                listener.onError(webSocket, e);
            }
        }
    }

    /**
     * Client-side adapter that connect creates with this object as its listener. URI.create throws
     * IllegalArgumentException for a malformed url before any connection is attempted.
     */
    public static class CoeusWebSocketClient extends WebSocketClient  {
        CoeusSocketStateListener listener;

        public CoeusWebSocketClient(CoeusSocketStateListener listener, String url) {
            super(URI.create(url));
            this.listener = listener;
        }

        @Override
        public void onClose(int i, String s, boolean b) {
            if (listener != null) {
                listener.onClose(this, i, s, b);
            }
        }

        @Override
        public void onError(Exception e) {
            if (listener != null) {
                listener.onError(this, e);
            }
        }

        @Override
        public void onMessage(String s) {
            if (listener != null) {
                Log.d("ZenvelixCoeusWebSocket", s);
                JSONObject jo = null;
                // Text that fails to parse, or parses to null, is delivered as a plain string;
                // otherwise only onJsonMessage is called, never both.
                try {
                    jo = JSON.parseObject(s);
                }catch(Throwable e){

                }
                if (jo==null)
                    listener.onStringMessage(this, s);
                else {
                    //若解析返回结果为json,则转为json返回
                    listener.onJsonMessage(this,jo);
                }
            }
        }

        @Override
        public void onMessage(ByteBuffer byteBuffer) {
            if (listener != null) {
                listener.onBufferMessage(this, byteBuffer);
            }
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            if (listener != null) {
                listener.onOpen(this, serverHandshake);
            }
        }
    }
}

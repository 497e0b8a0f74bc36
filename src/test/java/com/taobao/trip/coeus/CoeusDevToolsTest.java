package com.taobao.trip.coeus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The dev-tools client, started by the page's start_coeus_debug call, talks to a loopback server until the page stops it. */
@RunWith(RobolectricTestRunner.class)
public class CoeusDevToolsTest {

    @Test
    public void pageStartsTheSocketWhichLogsInAndAnswersADirectoryRequest() throws Exception {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { received.add(JSON.parseObject(message)); }
            @Override public void onMessage(WebSocket conn, ByteBuffer message) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        server.start();
        try {
            for (int i = 0; i < 100 && server.getPort() == 0; i++) Thread.sleep(20);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example.com/page?x=1"));
            Activity page = Robolectric.buildActivity(Activity.class, intent).setup().get();
            SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
            bridge.attachActivity(page);
            JSONObject params = new JSONObject();
            params.put("url", "ws://127.0.0.1:" + server.getPort());
            final String[] reply = new String[1];
            bridge.callMethod("start_coeus_debug", params, r -> reply[0] = r, r -> reply[0] = "fail " + r);
            ShadowLooper.idleMainLooper();
            assertEquals(Boolean.TRUE, JSON.parseObject(reply[0]).getBoolean("isWorking"));

            JSONObject login = received.poll(5, TimeUnit.SECONDS);
            assertNotNull("login message", login);
            assertEquals(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin.getType(), login.getIntValue("type"));

            JSONObject ask = new JSONObject();
            ask.put("type", ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDirectory.getType());
            JSONObject data = new JSONObject();
            data.put("userId", "dev-1");
            ask.put("data", data);
            server.broadcast(ask.toJSONString());
            JSONObject answer = null;
            for (int i = 0; i < 5 && answer == null; i++) {
                JSONObject m = received.poll(5, TimeUnit.SECONDS);
                if (m != null && m.getIntValue("type") == ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDirectory.getType()) {
                    answer = m;
                }
            }
            assertNotNull("directory answer", answer);
            assertEquals("dev-1", answer.getJSONObject("data").getString("userId"));
            assertTrue(answer.getJSONObject("data").getJSONArray("dict").size() > 0);

            // the page asks whether the session is on, then ends it: the socket closes
            bridge.callMethod("get_coeus_status", new JSONObject(), r -> reply[0] = r, r -> reply[0] = "fail " + r);
            ShadowLooper.idleMainLooper();
            assertEquals(Boolean.TRUE, JSON.parseObject(reply[0]).getBoolean("isWorking"));
            bridge.callMethod("stop_coeus_debug", new JSONObject(), r -> reply[0] = r, r -> reply[0] = "fail " + r);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 250 && ZenvelixCoeus.getInstance().isConnected(); i++) Thread.sleep(20);
            bridge.callMethod("get_coeus_status", new JSONObject(), r -> reply[0] = r, r -> reply[0] = "fail " + r);
            ShadowLooper.idleMainLooper();
            assertEquals(Boolean.FALSE, JSON.parseObject(reply[0]).getBoolean("isWorking"));
        } finally {
            ZenvelixCoeus.getInstance().webSocket.disconnect();
            server.stop(1000);
        }
    }
}

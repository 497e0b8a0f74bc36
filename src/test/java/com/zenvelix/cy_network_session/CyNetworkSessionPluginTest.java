package com.zenvelix.cy_network_session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.sun.net.httpserver.HttpServer;
import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import mivevan.android.launcher.IMP.CyNetworkIMP;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CyNetworkSessionPluginTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] request;
            try (InputStream in = exchange.getRequestBody()) {
                request = in.readAllBytes();
            }
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
            }
            String query = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\"" + query
                    + "\",\"received\":" + request.length + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Runs the main looper until an event of the task matches, or about 5 s have passed. */
    private static Map<?, ?> awaitEvent(List<Map<?, ?>> events, String taskId, Predicate<Map<?, ?>> match) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (Map<?, ?> event : new ArrayList<>(events)) {
                if (taskId.equals(event.get("taskId")) && match.test(event)) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static Map<String, Object> request(String url, String method) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("method", method);
        args.put("headers", new HashMap<String, String>());
        Map<String, String> query = new HashMap<>();
        query.put("city", "hz");
        args.put("queryParams", query);
        return args;
    }

    @Test
    public void requestsAnswerOnTheEventChannelAndCanBeCancelled() throws Exception {
        String base = startServer();
        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        BinaryMessenger dartSide = engine.getDartExecutor().getDartSide();
        MethodChannel dart = new MethodChannel(dartSide, "cy_network_session_method_channel");
        final List<Map<?, ?>> events = new ArrayList<>();
        dartSide.setMessageHandler("cy_network_session_event_channel", (message, reply) -> {
            List<?> envelope = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            events.add((Map<?, ?>) envelope.get(1));
        });
        RceFlutterPluginTest.call(new MethodChannel(dartSide, "cy_network_session_event_channel"), "listen", null);

        Map<String, Object> get = request(base + "/api", "GET");
        get.put("taskType", "dataTask");
        String getTask = (String) RceFlutterPluginTest.call(dart, "sendRequest", get);
        Map<?, ?> done = awaitEvent(events, getTask, e -> e.containsKey("success"));
        assertNotNull(done);
        Map<?, ?> success = (Map<?, ?>) done.get("success");
        assertEquals(200, success.get("statusCode"));
        assertEquals("GET", ((Map<?, ?>) success.get("data")).get("method"));
        assertEquals("city=hz", ((Map<?, ?>) success.get("data")).get("query"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[20000]);
        Map<String, Object> upload = request(base + "/upload", "POST");
        upload.put("taskType", "uploadTask");
        upload.put("uploadFilePath", file.getPath());
        upload.put("uploadFileMime", "image/jpeg");
        String uploadTask = (String) RceFlutterPluginTest.call(dart, "sendRequest", upload);
        Map<?, ?> uploaded = awaitEvent(events, uploadTask, e -> e.containsKey("success"));
        assertNotNull(uploaded);
        assertTrue((Integer) ((Map<?, ?>) ((Map<?, ?>) uploaded.get("success")).get("data")).get("received") > 20000);
        assertNotNull(awaitEvent(events, uploadTask, e -> e.containsKey("progress")));

        Map<String, Object> slow = request(base + "/slow", "GET");
        slow.put("taskType", "dataTask");
        String slowTask = (String) RceFlutterPluginTest.call(dart, "sendRequest", slow);
        RceFlutterPluginTest.call(dart, "cancelRequest", slowTask);
        Map<?, ?> cancelled = awaitEvent(events, slowTask, e -> true);
        assertNotNull(cancelled);
        assertTrue(cancelled.containsKey("error"));
    }

    /** A cancel is answered once, as done, not also as a method the plugin does not know. */
    @Test
    public void aCancelIsAnsweredOnce() {
        CyNetworkSessionPlugin.setCyNetworkIMP(new CyNetworkIMP());
        final List<String> answers = new ArrayList<>();
        new CyNetworkSessionPlugin().onMethodCall(new MethodCall("cancelRequest", "42"), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("success " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        assertEquals(Collections.singletonList("success null"), answers);
    }
}

package mivevan.android.launcher.IMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The network session's plain POST (GET, upload and cancel: CyNetworkSessionPluginTest). */
@RunWith(RobolectricTestRunner.class)
public class CyNetworkIMPTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A JSON POST sends the parameters as the body; a server error comes back as the task's error event. */
    @Test
    public void postSendsJsonAndReportsServerErrors() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] request;
            try (InputStream in = exchange.getRequestBody()) {
                request = in.readAllBytes();
            }
            boolean fail = exchange.getRequestURI().getPath().equals("/broken");
            byte[] body = ("{\"type\":\"" + exchange.getRequestHeaders().getFirst("Content-Type") + "\",\"body\":"
                    + new String(request, StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();

        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        BinaryMessenger dartSide = engine.getDartExecutor().getDartSide();
        MethodChannel dart = new MethodChannel(dartSide, "cy_network_session_method_channel");
        final List<Map<?, ?>> events = new ArrayList<>();
        dartSide.setMessageHandler("cy_network_session_event_channel", (message, reply) -> {
            List<?> envelope = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            events.add((Map<?, ?>) envelope.get(1));
        });
        RceFlutterPluginTest.call(new MethodChannel(dartSide, "cy_network_session_event_channel"), "listen", null);

        String ok = (String) RceFlutterPluginTest.call(dart, "sendRequest", post(base + "/orders"));
        String broken = (String) RceFlutterPluginTest.call(dart, "sendRequest", post(base + "/broken"));
        Map<?, ?> sent = awaitEvent(events, ok);
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) sent.get("success")).get("data");
        assertTrue(String.valueOf(data.get("type")).startsWith("application/json"));
        assertEquals("7", ((Map<?, ?>) data.get("body")).get("orderId"));
        Map<?, ?> failed = awaitEvent(events, broken);
        assertEquals(500, ((Map<?, ?>) failed.get("error")).get("statusCode"));

        // without a Content-Type header the parameters go out as a form
        Map<String, Object> form = post(base + "/orders");
        form.put("headers", new HashMap<String, String>());
        Map<?, ?> formSent = awaitEvent(events, (String) RceFlutterPluginTest.call(dart, "sendRequest", form));
        assertNotNull(String.valueOf(formSent), formSent.get("success"));
        assertEquals(200, ((Map<?, ?>) formSent.get("success")).get("statusCode"));
    }

    private static Map<String, Object> post(String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("method", "POST");
        args.put("taskType", "dataTask");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        args.put("headers", headers);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", "7");
        args.put("queryParams", params);
        args.put("uploadFilePath", null);
        return args;
    }

    private static Map<?, ?> awaitEvent(List<Map<?, ?>> events, String taskId) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (Map<?, ?> event : new ArrayList<>(events)) {
                if (taskId.equals(event.get("taskId")) && !event.containsKey("progress")) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("no answer for task " + taskId, null);
        return null;
    }
}

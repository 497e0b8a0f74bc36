package com.taobao.trip.zenvelix_webview;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;

import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZenvelixWebviewPluginTest {

    /**
     * A Flutter page's web view: the platform view holds the page, the plugin's channel answers for it,
     * and a bridge the Flutter page registered is answered by Dart when the page calls it.
     */
    @Test
    public void flutterPageWebviewAnswersItsChannelsAndForwardsRegisteredBridges() throws Exception {
        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        String url = "https://h5.example/trip/card.html";
        Map<String, Object> args = new HashMap<>();
        args.put("__container_uniqueId_key__", "page1");
        args.put("url", url);
        args.put("__registerBridges__", Arrays.asList("share"));
        PlatformView view = engine.getPlatformViewsController().createPlatformView(RuntimeEnvironment.getApplication(),
                "zenvelix_flutter_webview", 7, StandardMessageCodec.INSTANCE.encodeMessage(args));
        assertTrue(view.getView() instanceof TripWebview);

        MethodChannel plugin = new MethodChannel(engine.getDartExecutor().getDartSide(), "zenvelix_webview_plugin");
        Map<String, Object> page = new HashMap<>();
        page.put("__container_uniqueId_key__", "page1");
        assertEquals(url, RceFlutterPluginTest.call(plugin, "getUrl", page));
        assertEquals(false, RceFlutterPluginTest.call(plugin, "canGoBack", page));

        final Object[] shared = new Object[1];
        new MethodChannel(engine.getDartExecutor().getDartSide(), "zenvelix_webview_channel_7_page1")
                .setMethodCallHandler((call, result) -> {
                    shared[0] = call.method + " " + call.arguments;
                    result.success("{\"shared\":true}");
                });
        WebView core = (WebView) ((TripWebview) view.getView()).getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        assertNotNull("the page's bridge entry", jsContext);
        Method nativeCall = jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class);
        nativeCall.invoke(jsContext, "bridge://share", "{\"title\":\"Lake trip\"}");
        Waits.until(() -> shared[0] != null);
        assertEquals("share {\"title\":\"Lake trip\"}", shared[0]);
    }
}

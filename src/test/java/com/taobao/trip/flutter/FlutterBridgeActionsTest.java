package com.taobao.trip.flutter;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;

import mivevan.android.context.StaticContext;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeActionsTest {

    /**
     * A Flutter page's fbridge calls fbroadcast and fdispatch_event send events to the Flutter side;
     * localAionPath answers where the local database file is.
     */
    @Test
    public void broadcastAndDispatchedEventsGoToFlutter() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/coupon"));
        Robolectric.buildActivity(TripFlutterActivity.class, intent).setup();
        MethodChannel dart = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge");
        List<MethodCall> events = new ArrayList<>();
        dart.setMethodCallHandler((call, result) -> events.add(call));
        List<Object> replies = new ArrayList<>();
        MethodChannel.Result reply = new MethodChannel.Result() {
            @Override public void success(Object answer) { replies.add(answer); }
            @Override public void error(String code, String message, Object details) { replies.add("error " + message); }
            @Override public void notImplemented() { replies.add("notImplemented"); }
        };

        dart.invokeMethod("fbroadcast", "{\"name\":\"loginChanged\",\"data\":{\"nick\":\"traveller\"}}", reply);
        ShadowLooper.idleMainLooper();
        assertEquals("loginChanged", events.get(0).method);
        JSONObject broadcast = JSON.parseObject((String) events.get(0).arguments).getJSONObject("data");
        assertEquals("traveller", broadcast.getJSONObject("data").getString("nick"));

        dart.invokeMethod("fdispatch_event", "{\"biz\":\"hotel\",\"name\":\"pickCoupon\",\"data\":{\"price\":300}}", reply);
        ShadowLooper.idleMainLooper();
        MethodCall event = events.get(1);
        assertEquals("pickCoupon", event.method);
        JSONObject message = JSON.parseObject((String) event.arguments);
        assertEquals("hotel", message.getString("biz"));
        assertEquals(300, message.getJSONObject("data").getIntValue("price"));
        assertEquals(2, replies.size());

        // a call without its required name sends nothing
        dart.invokeMethod("fdispatch_event", "{\"biz\":\"hotel\"}", reply);
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.size());

        // localAionPath copies the bundled fly.sql under files/fbase/<version>/ and answers its path
        int before = replies.size();
        dart.invokeMethod("localAionPath", "{}", reply);
        Waits.until(() -> replies.size() != before);
        JSONObject aion = JSON.parseObject(String.valueOf(replies.get(replies.size() - 1)));
        assertTrue(aion.getBooleanValue("success"));
        assertTrue(aion.getString("path").endsWith("/fly.sql"));
        assertTrue(new java.io.File(aion.getString("path")).length() > 0);
    }

    /**
     * A web page's fdispatch_event with needResult waits for the Flutter side, whose answer comes
     * back through on_flutter_result under the event's callback tag.
     */
    @Test
    public void aWebPageGetsTheFlutterSidesAnswerThroughOnFlutterResult() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/coupon"));
        Robolectric.buildActivity(TripFlutterActivity.class, intent).setup();
        MethodChannel dart = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge");
        dart.setMethodCallHandler((call, result) -> {
            JSONObject asked = JSON.parseObject((String) call.arguments).getJSONObject("data");
            JSONObject answer = new JSONObject();
            answer.put("_event_", asked.getString("_event_"));
            answer.put("_callback_tag", asked.getString("_callback_tag"));
            answer.put("result", JSON.parseObject("{\"coupon\":\"C-" + asked.getIntValue("price") + "\"}"));
            dart.invokeMethod("on_flutter_result", answer.toJSONString());
        });

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TripWebview web = new TripWebview(page);
        web.loadUrl("https://m.example.com/hotel/list.html");
        WebView core = (WebView) web.getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class).invoke(jsContext,
                "bridge://fdispatch_event", "{\"biz\":\"hotel\",\"name\":\"pickCoupon\",\"needResult\":true,"
                        + "\"data\":{\"price\":300},\"success_callback\":\"onPicked\"}");
        String js = null;
        for (long end = System.currentTimeMillis() + 60_000; (js == null || !js.contains("onPicked(")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            js = shadowOf(core).getLastEvaluatedJavascript();
        }
        assertTrue(js, js.contains("onPicked(") && js.contains("C-300"));
    }
}

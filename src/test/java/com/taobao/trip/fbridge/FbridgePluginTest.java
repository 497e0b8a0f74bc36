package com.taobao.trip.fbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.TripFlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import mivevan.android.context.RunningPageStack;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A Flutter page's calls on the "fbridge" channel: its own answers, and bridge names sent on to the plugins. */
@RunWith(RobolectricTestRunner.class)
public class FbridgePluginTest {

    @Test
    public void channelAnswersLogSwitchAndForwardsBridgeNames() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        if (!RunningPageStack.getPageStack().contains(page)) {
            RunningPageStack.pushPage(page);
        }
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        final List<Object> replies = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override public void success(Object answer) { replies.add(answer); }
            @Override public void error(String code, String message, Object details) { replies.add("error " + code); }
            @Override public void notImplemented() { replies.add("notImplemented"); }
        };
        MethodChannel dart = new MethodChannel(engine.getDartExecutor().getDartSide(), "fbridge");

        dart.invokeMethod("is_log_open", "{}", result);
        dart.invokeMethod("client_time", "{}", result);
        ShadowLooper.idleMainLooper();

        assertTrue(replies.get(0).equals("true") || replies.get(0).equals("false"));
        long stamp = Long.parseLong(JSON.parseObject(String.valueOf(replies.get(1))).getString("timestamp"));
        assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60_000);
        assertEquals(2, replies.size());
    }

    /** A call the plugin refuses with plain text (toast with no message) answers the user page with that reason. */
    @Test
    public void refusedCallAnswersTheUserPageWithThePluginsReason() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (!RunningPageStack.getPageStack().contains(from)) {
            RunningPageStack.pushPage(from);
        }
        UniApi.getZenvelixNavigator().openPage(from, "page://flutter_view/watingPage", null, Anim.none);
        Robolectric.buildActivity(TripFlutterActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        MethodChannel dart = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge");
        final List<String> replies = new ArrayList<>();
        dart.invokeMethod("toast", "{}", new MethodChannel.Result() {
            @Override public void success(Object answer) { replies.add("success " + answer); }
            @Override public void error(String code, String message, Object details) { replies.add(code + " " + message); }
            @Override public void notImplemented() { replies.add("notImplemented"); }
        });
        ShadowLooper.idleMainLooper();

        assertEquals("-1 no message", replies.get(0));
    }
}

package mivevan.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import mivevan.android.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VendorPushClickTest {

    /** A tap on a vendor-channel push relaunches the app with the message; the Flutter page then opens its url. */
    @Test
    public void tapRelaunchesTheAppWithTheMessage() throws Exception {
        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        MethodChannel dart = new MethodChannel(engine.getDartExecutor().getDartSide(), "rce_flutter");
        final List<MethodCall> fromNative = new ArrayList<>();
        dart.setMethodCallHandler((call, result) -> fromNative.add(call));
        Application app = RuntimeEnvironment.getApplication();

        Intent tap = new Intent(app, AgooThirdPartyPushActivity.class)
                .putExtra("id", "m9").putExtra("message_source", "xiaomi")
                .putExtra("body", "{\"title\":\"Check-in open\",\"url\":\"page://order_detail?id=7\"}");
        Robolectric.buildActivity(AgooThirdPartyPushActivity.class, tap).setup();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("com.ali.trip", relaunch.getAction());
        JSONObject msg = JSON.parseObject(relaunch.getStringExtra("agooMsg"));
        assertEquals("m9", msg.getString("id"));
        assertEquals("page://order_detail?id=7", msg.getString("url"));
        // the agoo channel's own notifications open the same page by the click action
        ResolveInfo clickTarget = app.getPackageManager().resolveActivity(
                new Intent("com.ali.trip").setPackage(app.getPackageName()), 0);
        assertEquals(LauncherActivity.class.getName(), clickTarget.activityInfo.name);

        Robolectric.buildActivity(LauncherActivity.class, relaunch).setup();
        RceFlutterPluginTest.call(dart, "flutterPageDidFinishLaunch", null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fromNative.size());
        assertEquals("callFromNative", fromNative.get(0).method);
        assertEquals("page://order_detail?id=7", ((Map<?, ?>) fromNative.get(0).arguments).get("url"));
    }
}

package com.zenvelix.rce_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenvelix.cy_network_session.CyNetworkSessionPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.launcher.IMP.CyNetworkIMP;
import mivevan.android.launcher.IMP.RceFlutterIMP;
import mivevan.android.launcher.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RceFlutterPluginTest {

    /** The engine as the start sets it up: FlutterBoost's engine, with the plugins' host implementations set. */
    public static FlutterEngine startEngine() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        mivevan.android.context.StaticContext.init(app);
        RceFlutterPlugin.setRceIMP(new RceFlutterIMP());
        CyNetworkSessionPlugin.setCyNetworkIMP(new CyNetworkIMP());
        FlutterBoost.instance().m(new FlutterBoost.ConfigBuilder(app, (context, url, urlParams, requestCode, exts) -> { })
                .o(FlutterBoost.ConfigBuilder.m).j());
        return FlutterBoost.instance().getEngine();
    }

    /** Calls a method as the Dart side does and returns its answer ("notImplemented" when there is none). */
    public static Object call(MethodChannel dart, String method, Object args) {
        final Object[] answer = new Object[1];
        dart.invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void channelCallsReachThePluginAndThePushWaitsForTheFlutterPage() {
        FlutterEngine engine = startEngine();
        MethodChannel dart = new MethodChannel(engine.getDartExecutor().getDartSide(), "rce_flutter");
        final List<MethodCall> fromNative = new ArrayList<>();
        dart.setMethodCallHandler((call, result) -> {
            fromNative.add(call);
            result.success(null);
        });

        assertEquals("Android " + android.os.Build.VERSION.RELEASE, call(dart, "getPlatformVersion", null));
        assertTrue(call(dart, "mapInstallList", null) instanceof Map);
        assertEquals("notImplemented", call(dart, "noSuchMethod", null));

        call(dart, "userIdDidChanged", "u42");
        assertEquals("u42", RuntimeEnvironment.getApplication()
                .getSharedPreferences("launcher_preferences", Context.MODE_PRIVATE).getString("ercp_userid", null));

        RceFlutterPlugin.remoteMessageHandler("{\"url\":\"page://order_detail?id=7\"}");
        assertTrue(fromNative.isEmpty());
        call(dart, "flutterPageDidFinishLaunch", null);
        assertEquals(1, fromNative.size());
        assertEquals("callFromNative", fromNative.get(0).method);
        Map<String, String> push = new HashMap<>();
        push.put("callid", "route");
        push.put("type", "PushNotification");
        push.put("url", "page://order_detail?id=7");
        assertEquals(push, fromNative.get(0).arguments);
    }
}

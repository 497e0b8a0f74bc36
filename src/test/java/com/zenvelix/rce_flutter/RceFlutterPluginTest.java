package com.zenvelix.rce_flutter;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RceFlutterPluginTest {

    /**
     * Starts the app as a user does (the launcher, the privacy consent, the launch) and returns the
     * engine that the launch's Flutter task set up, with the plugins' host implementations set.
     */
    @SuppressWarnings("unchecked")
    public static FlutterEngine startEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        Dialog dialog = null;
        for (long end = System.currentTimeMillis() + 60_000; (dialog == null || !dialog.isShowing()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        dialog.findViewById(mivevan.android.launcher.R.id.b).performClick();
        dialog.findViewById(mivevan.android.launcher.R.id.e).performClick();
        dialog.findViewById(mivevan.android.launcher.R.id.c).performClick();
        Waits.until(() -> FlutterBoost.instance().getEngine() != null);
        ShadowLooper.idleMainLooper();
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
    public void channelCallsReachThePluginAndThePushWaitsForTheFlutterPage() throws Exception {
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
        // handled, though the host's consent hook (RceFlutterIMP) is empty and answers nothing
        assertNull(call(dart, "userDidAgreedPrivacyAgreement", null));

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

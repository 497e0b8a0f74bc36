package com.taobao.trip.zenvelix_router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.trip.common.util.LoginAction;

import mivevan.android.context.RunningPageStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The channel calls that the Dart pages make to the router's plugins, as the engine attaches them. */
@RunWith(RobolectricTestRunner.class)
public class RouterFlutterPluginsTest {

    private final List<Object> replies = new ArrayList<>();
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object answer) {
            replies.add(answer);
        }

        @Override
        public void error(String code, String message, Object details) {
            replies.add("error " + code);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    };

    private MethodChannel dart(FlutterEngine engine, String name) {
        return new MethodChannel(engine.getDartExecutor().getDartSide(), name);
    }

    @Test
    public void routerFindPageAnswersFromThePageStack() {
        Activity page = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel_rate_list?shid=1"))).setup().get();
        // StaticContext keeps the first test's Application, whose lifecycle callbacks fill the stack
        if (!RunningPageStack.getPageStack().contains(page)) {
            RunningPageStack.pushPage(page);
        }
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());

        dart(engine, "zenvelix_router").invokeMethod("findPage", Collections.singletonMap("url", "page://hotel_rate_list"), result);
        dart(engine, "zenvelix_router").invokeMethod("findPage", Collections.singletonMap("url", "page://trip_comment_list"), result);

        assertEquals(true, replies.get(0));
        assertEquals(false, replies.get(1));
    }

    @Test
    public void usertrackCommitsTheMonitorPoint() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());

        dart(engine, "zenvelix_usertrack").invokeMethod("appMonitor",
                "{\"funcName\":\"appMonitorAlarmCommitFail\",\"module\":\"flutter_home\",\"monitorPoint\":\"load\","
                        + "\"errorCode\":\"-1\",\"errorMsg\":\"timeout\"}", result);

        assertEquals(Collections.singletonList(null), replies);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMonitor")) {
            logged |= item.msg.contains("flutter_home/load") && item.msg.contains("timeout");
        }
        assertTrue(logged);
    }

    @Test
    public void loginBroadcastsReachTheFlutterSide() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        final List<MethodCall> toDart = new ArrayList<>();
        dart(engine, "zenvelix_login").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result r) {
                toDart.add(call);
            }
        });

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginAction.NOTIFY_LOGOUT.name()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("loginNotify", toDart.get(0).method);
        assertEquals(LoginAction.NOTIFY_LOGOUT.name(), ((Map<?, ?>) toDart.get(0).arguments).get("type"));
    }

    @Test
    public void routerPopToClosesThePagesAboveTheTarget() {
        Activity target = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://trip_comment_list?id=1"))).setup().get();
        Activity top = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/coupon"))).setup().get();
        for (Activity page : new Activity[]{target, top}) {
            if (!RunningPageStack.getPageStack().contains(page)) {
                RunningPageStack.pushPage(page);
            }
        }
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Map<String, Object> args = new HashMap<>();
        args.put("url", "page://trip_comment_list");
        args.put("result", Collections.singletonMap("picked", "7"));

        dart(engine, "zenvelix_router").invokeMethod("popTo", args, result);

        assertTrue(top.isFinishing());
        assertFalse(target.isFinishing());
    }

    @Test
    public void loginChannelSignsInAnswersTheUsersNickAndSignsOut() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        MethodChannel login = dart(engine, "zenvelix_login");

        login.invokeMethod("haslogin", null, result);
        login.invokeMethod("getLoinInfoByType", "{\"type\":\"userNick\"}", result);
        login.invokeMethod("login", "{\"requestCode\":3,\"showUI\":true}", result);
        com.taobao.login4android.Login.signIn("traveller");
        shadowOf(Looper.getMainLooper()).idle();
        login.invokeMethod("haslogin", null, result);
        login.invokeMethod("getLoinInfoByType", "{\"type\":\"userNick\"}", result);
        login.invokeMethod("logout", null, result);
        shadowOf(Looper.getMainLooper()).idle();
        login.invokeMethod("haslogin", null, result);

        assertEquals(Arrays.asList("false", "error -1", "success", "true", "traveller", "true", "false"), replies);
    }

    /** A login call with bad arguments gets its error, and the login asked for before it still gets its answer. */
    @Test
    public void aBadLoginCallLeavesThePendingLoginItsAnswer() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        MethodChannel login = dart(engine, "zenvelix_login");

        login.invokeMethod("login", "{\"requestCode\":5,\"showUI\":true}", result);
        login.invokeMethod("login", "{\"requestCode\":6}", result);
        com.taobao.login4android.Login.signIn("traveller");
        shadowOf(Looper.getMainLooper()).idle();
        login.invokeMethod("logout", null, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("error -2", "success", "true"), replies);
    }
}

package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;

import mivevan.android.context.StaticContext;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterDialogRouteTest {

    /**
     * A flutter_view route marked _fli_dialog opens in a dialog over the current page, here a Flutter
     * page (FlutterDialogRouterIntercept); the page in it reports ready through its bridge and then
     * hears its lifecycle events; its share content comes back through native_invoke_resp.
     */
    @Test
    public void dialogRouteHostsTheFlutterPageInADialog() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Intent flutterPage = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/home"));
        TripFlutterActivity host = Robolectric.buildActivity(TripFlutterActivity.class, flutterPage).setup().get();

        UniApi.getZenvelixNavigator().openPage(host, "page://flutter_view/coupon/popup?_fli_dialog=true&shid=12", null, Anim.none);
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(host).getNextStartedActivity());
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        TripFlutterFragment page = (TripFlutterFragment) dialog.getChildFragmentManager().getFragments().get(0);
        assertEquals("/coupon/popup", page.getUrl());
        assertTrue(page.getPageUrl().contains("shid=12"));

        MethodChannel dart = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge");
        List<MethodCall> events = new ArrayList<>();
        dart.setMethodCallHandler((call, result) -> events.add(call));
        page.getJsBridge().callMethod("ready", new JSONObject(), r -> { }, r -> { });
        ShadowLooper.idleMainLooper();
        assertEquals("WV.Resume", events.get(0).method);

        // the screenshot share asks the page for its content; the page answers with native_invoke_resp
        CompletableFuture<String> share = page.getShareContent();
        ShadowLooper.idleMainLooper();
        assertEquals("WV.ScreenshotEvent", events.get(events.size() - 1).method);
        JSONObject answer = JSON.parseObject("{\"invoke_params\":{\"method\":\"WV.ScreenshotEvent\"},\"result\":\"coupon C10\"}");
        page.getJsBridge().callMethod("native_invoke_resp", answer, r -> { }, r -> { });
        ShadowLooper.idleMainLooper();
        assertEquals("coupon C10", share.getNow(null));
    }

    /** When the page beneath pauses, the page in the dialog tells its lifecycle listeners that it paused. */
    @Test
    public void dialogPageTellsItsListenersItPaused() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Intent flutterPage = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/home"));
        ActivityController<TripFlutterActivity> host = Robolectric.buildActivity(TripFlutterActivity.class, flutterPage).setup();
        UniApi.getZenvelixNavigator().openPage(host.get(), "page://flutter_view/coupon/popup?_fli_dialog=true", null, Anim.none);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("dialog");
        TripFlutterFragment page = (TripFlutterFragment) dialog.getChildFragmentManager().getFragments().get(0);

        List<String> told = new ArrayList<>();
        page.registerFlutterPageLifecycleCallbacks(new TripFlutterPageLifecycleCallbacks() {
            @Override public void onPageCreated(TripFlutterPage p) { told.add("created"); }
            @Override public void onPageResumed(TripFlutterPage p) { told.add("resumed"); }
            @Override public void onPagePaused(TripFlutterPage p) { told.add("paused"); }
            @Override public void onPageDestroyed(TripFlutterPage p) { told.add("destroyed"); }
            @Override public void onActivityResult(TripFlutterPage p, int requestCode, int resultCode, Intent data) { }
        });
        host.pause();
        assertEquals(Arrays.asList("paused"), told);
    }
}

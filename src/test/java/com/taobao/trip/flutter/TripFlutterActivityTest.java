package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class TripFlutterActivityTest {

    @Test
    public void hostsTheRouteAndClosesWhenTheFlutterSideAsks() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/hotel/detail?hotelId=7"));
        TripFlutterActivity page = Robolectric.buildActivity(TripFlutterActivity.class, intent).setup().get();

        assertEquals("/hotel/detail", page.getContainerUrl());
        String arguments = (String) page.getContainerUrlParams().get("__flutter_arguments__");
        assertEquals("7", JSON.parseObject(arguments).getString("hotelId"));
        assertFalse(page.isFinishing());

        // the Dart side of the page's container channel asks to close it
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(),
                "com.taobao.trip/flutter_container").invokeMethod("finish", null);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }

    /** page://flutter_transparent/<route> hosts its route in the transparent page. */
    @Test
    public void transparentPageHostsItsRoute() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_transparent/coupon/popup?price=300"));
        TripTransparentFlutterActivity page = Robolectric.buildActivity(TripTransparentFlutterActivity.class, intent).setup().get();

        assertEquals("/coupon/popup", page.getContainerUrl());
        assertFalse(page.isFinishing());
    }

    /** The transparent page draws no background of its own, so the page beneath stays visible. */
    @Test
    public void transparentPageLeavesThePageBeneathVisible() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_transparent/coupon/popup?price=100"));
        TripTransparentFlutterActivity page = Robolectric.buildActivity(TripTransparentFlutterActivity.class, intent).setup().get();

        ViewGroup content = page.findViewById(android.R.id.content);
        FlutterView flutterView = (FlutterView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertNull(flutterView.getBackground());
    }

    /** With no navigation bar, a Flutter view's real height, which its viewport takes on stop, is the display's. */
    @Test
    public void flutterViewRealHeightIsTheDisplayHeightWithoutANavigationBar() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.util.DisplayMetrics display = new android.util.DisplayMetrics();
        page.getWindowManager().getDefaultDisplay().getRealMetrics(display);
        assertEquals(display.heightPixels, new TripFlutterView(page).getRealHeight());
    }

    /** A size broadcast with a height but no width sizes the page's container by that height alone. */
    @Test
    public void sizeBroadcastWithoutAWidthGivesTheSentHeight() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        TripFlutterActivity host = Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/home"))).setup().get();
        mivevan.android.uniapi.UniApi.getZenvelixNavigator().openPage(host, "page://flutter_view/coupon/popup?_fli_dialog=true", null, mivevan.android.router.Anim.none);
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        TripFlutterFragment page = (TripFlutterFragment) dialog.getChildFragmentManager().getFragments().get(0);
        ViewGroup container = (ViewGroup) page.getView().getParent();
        container.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        TripFlutterView view = new TripFlutterView(host);

        Intent size = new Intent(TripFlutterView.UPDATE_VIEW_BROADCAST_FILTER)
                .putExtra("__container_unique_id_key__", page.getUniqueId()).putExtra(TripFlutterView.INTENT_FILTER_KEY_HEIGHT, 200.0);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(host).sendBroadcastSync(size);
        assertEquals(view.dpToPx(host, 200), container.getLayoutParams().height);
    }

    /**
     * A Flutter link without a route falls back to its web page (un_flutter turned off); being the
     * only page, it goes home before it closes.
     */
    @Test
    public void pageWithoutRouteFallsBackToTheWebPageAndGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view"));
        intent.putExtra("url", "https://m.example.com/hotel/list.html?un_flutter=true&city=hz");
        TripFlutterActivity page = Robolectric.buildActivity(TripFlutterActivity.class, intent).setup().get();

        Intent web = shadowOf(app).getNextStartedActivity();
        // the web page's router filter then adds the common parameters behind the page's own
        assertTrue(web.getStringExtra("url").startsWith("https://m.example.com/hotel/list.html?un_flutter=false&city=hz&"));
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }
}

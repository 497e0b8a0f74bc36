package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.idlefish.flutterboost.FlutterBoost;

import mivevan.android.context.StaticContext;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterRoutingTest {

    /** After InitFlutterTask, a Flutter page's openPage reaches the app's navigator over the top page. */
    @Test
    public void flutterPagesOpenNativePagesThroughTheAppRouter() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        new InitFlutterWork().execute(app);
        Robolectric.buildActivity(AppCompatActivity.class).setup();

        Map<String, Object> args = new HashMap<>();
        args.put("url", "page://hotel_rate_list?shid=12");
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("anim", "fade");
        args.put("urlParams", urlParams);
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "flutter_boost")
                .invokeMethod("openPage", args);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity", started.getComponent().getClassName());
        assertEquals("12", started.getData().getQueryParameter("shid"));
    }

    /** An a_temp link with no local package goes back to its source page (AionCheckIntercept). */
    @Test
    public void aionLinkWithoutLocalPackageOpensItsSourcePage() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        AppCompatActivity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("_siNan", "{\"controlName\":\"success\",\"sourceUrl\":\"page://hotel_rate_list?un_flutter=true&shid=3\"}");

        UniApi.getZenvelixNavigator().openPage(from,
                "https://m.example.com/aion/hotel.html?a_temp=1&a_biz=hotel&flutter_path=/hotel/list", extras, Anim.none);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity", started.getComponent().getClassName());
        assertEquals("false", started.getData().getQueryParameter("un_flutter"));
        assertEquals("3", started.getData().getQueryParameter("shid"));
        assertEquals("hotel", started.getStringExtra("a_biz"));
    }
}

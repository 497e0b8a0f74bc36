package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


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
}

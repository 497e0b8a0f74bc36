package mivevan.android.unicorn.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.WebView;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A page that asks for WindVane opens in the WindVane screen; its page calls the screen's plugins. */
@RunWith(RobolectricTestRunner.class)
public class WindvaneScreenTest {

    private static WindvaneActivity open(Activity from, String url) {
        assertTrue(url, UniApi.getZenvelixNavigator().openPage(from, url, new Bundle(), null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WindvaneActivity.class.getName(), started.getComponent().getClassName());
        WindvaneActivity page = Robolectric.buildActivity(WindvaneActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void windvanePageLoadsAfterTheDomainCheckAndAnswersItsPlugins() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WindvaneActivity page = open(from, "https://h5.m.taobao.com/trip/wv.html?_fli_use_windvane=true");
        WebView core = (WebView) page.mWebView.getCoreView();
        assertTrue(shadowOf(core).getLastLoadedUrl(), shadowOf(core).getLastLoadedUrl().startsWith("https://h5.m.taobao.com/trip/wv.html?"));

        // the page hooks the back key, then asks to open another page
        assertTrue(WVJsBridge.getInstance().callMethod(page.mWebView, "hybrid://WebAppInterface:1/enableHookNativeBack?{}"));
        assertTrue(shadowOf(core).getLastEvaluatedJavascript(), shadowOf(core).getLastEvaluatedJavascript().contains("onSuccess(\"1\""));
        assertTrue(WVJsBridge.getInstance().callMethod(page.mWebView,
                "hybrid://WVNative:2/openWindow?{\"url\":\"https://h5.m.taobao.com/trip/next.html\"}"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith("https://h5.m.taobao.com/trip/next.html"));

        // a page outside the domain whitelist is not loaded: a warning closes the screen
        page = open(from, "https://evil.example.org/wv.html?_fli_windvane=true");
        assertNull(shadowOf((WebView) page.mWebView.getCoreView()).getLastLoadedUrl());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}

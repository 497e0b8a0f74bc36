package com.tmall.android.arscan.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.taobao.trip.scancode.ui.ScanArH5Activity;
import com.zenvelix.rseller2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The AR page's script drives the scan through the page's one AR plugin: a scan that times out, stop, screenshot, close. */
@RunWith(RobolectricTestRunner.class)
public class WVARPluginTest {

    /** Opens the AR page with the camera allowed; its container holds the page's web view first. */
    private static ViewGroup openScanPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanArH5Activity.class)
                .putExtra(ScanArH5Activity.AR_URL_KEY, "https://ar.example/scan.html");
        ScanArH5Activity page = Robolectric.buildActivity(ScanArH5Activity.class, intent).setup().get();
        return page.findViewById(R.id.scan_ar_fl);
    }

    @Test
    public void theScanTimesOutStopsAnswersAScreenshotAndTheCameraCloses() throws Exception {
        ViewGroup container = openScanPage();
        WVUCWebView webView = (WVUCWebView) container.getChildAt(0);
        WebView core = (WebView) webView.getCoreView();

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://AR:1/startScan?{\"timeout\":300}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String answer = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("TIMEOUT"));

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://AR:2/stopScan?{}"));
        ShadowLooper.idleMainLooper();
        answer = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onSuccess"));

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://AR:3/screenshot?{}"));
        for (long end = System.currentTimeMillis() + 60_000; !shadowOf(core).getLastEvaluatedJavascript().contains("\"3\"")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // answered from its own thread; with no preview frame from the camera yet it carries no picture
        assertTrue(shadowOf(core).getLastEvaluatedJavascript().contains("onSuccess(\"3\""));

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://AR:4/scanCloseCamera?{}"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(core).getLastEvaluatedJavascript().contains("onSuccess"));
        assertEquals(webView, container.getChildAt(container.getChildCount() - 1));
        assertEquals(1, container.getChildCount());
    }

    /** A start whose parameters are not JSON is answered with a failure, so the page does not wait for the scan. */
    @Test
    public void aStartWithParametersThatAreNotJsonIsAnsweredWithAFailure() {
        ViewGroup container = openScanPage();
        WVUCWebView webView = (WVUCWebView) container.getChildAt(0);

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://AR:6/startScan?{\"timeout\":300"));
        ShadowLooper.idleMainLooper();
        String answer = shadowOf((WebView) webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer != null && answer.contains("onFailure(\"6\""));
    }
}

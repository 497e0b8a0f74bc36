package mivevan.android.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A page's bridge call is refused when the API's level is above its domain's, and answered on a whitelisted domain. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAuthCheckTest {

    private static String pageCalls(TripWebview web, String url) throws Exception {
        web.loadUrl(url);
        WebView core = (WebView) web.getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class)
                .invoke(jsContext, "bridge://is_mute", "{\"success_callback\":\"onMute\",\"fail_callback\":\"onRefused\"}");
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(core).getLastEvaluatedJavascript();
            if (js != null && (js.contains("onMute(") || js.contains("onRefused("))) {
                return js;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void levelAboveTheDomainsIsRefused() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String refused = pageCalls(new TripWebview(page), "https://evil.example.org/a.html");
        assertTrue(refused, refused.contains("onRefused(") && refused.contains("no_permission"));
        String answered = pageCalls(new TripWebview(page), "https://h5.m.taobao.com/trip/a.html");
        assertTrue(answered, answered.contains("onMute("));
    }
}

package mivevan.android.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import mivevan.android.testsupport.Waits;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.page.R;
import mivevan.android.unicorn.util.SSRCacheManager;
import mivevan.android.unicorn.widget.TripErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

/** The H5 screen, opened through the app's navigator in each form a page or a link gives it. */
@RunWith(RobolectricTestRunner.class)
public class H5ScreenTest {

    static Intent open(String url, Bundle extras) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(url, UniApi.getZenvelixNavigator().openPage(from, url, extras, null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(url, started);
        return started;
    }

    static BaseWebviewFragment show(Intent intent) {
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (BaseWebviewFragment) page.getCurrentFragment();
    }

    static String loaded(BaseWebviewFragment fragment) {
        return shadowOf((WebView) fragment.getWebView().getCoreView()).getLastLoadedUrl();
    }

    @Test
    public void urlOpensInTheWebviewWithItsTitleAndErrorView() {
        Bundle extras = new Bundle();
        extras.putString("title", "Hotels");
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/hotel.html", extras));
        assertTrue(fragment instanceof ActWebviewFragment);
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/hotel.html?"));
        View root = fragment.getView();
        assertTrue(root.findViewById(R.id.container_webview_pull).isShown());
        assertEquals("Hotels", String.valueOf(((android.widget.TextView) findText(root, "Hotels")).getText()));

        // the platform reports that the page could not be reached: the error view shows over it
        final String url = loaded(fragment);
        WebView core = (WebView) fragment.getWebView().getCoreView();
        shadowOf(core).getWebViewClient().onReceivedError(core, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        View errorHolder = root.findViewById(R.id.layout_webview_network_error);
        assertEquals(View.VISIBLE, errorHolder.getVisibility());
        assertTrue(((android.view.ViewGroup) errorHolder).getChildAt(0) instanceof TripErrorView);

        // a page:// link with its parameters, and the container's own route with the url extra or query
        fragment = show(open("page://webview?params=" + Uri.encode("{\"url\":\"https://h5.m.taobao.com/trip/flight.html\"}"), null));
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/flight.html?"));
        extras = new Bundle();
        extras.putString("url", "https://h5.m.taobao.com/trip/train.html");
        fragment = show(open("zenvelix://act_webview", extras));
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/train.html?"));
        fragment = show(open("zenvelix://act_webview?url=" + Uri.encode("https://h5.m.taobao.com/trip/bus.html?from=hz"), null));
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/bus.html?from=hz"));
    }

    /** On the system core a secure page may show http images but runs no http script or frame. */
    @Test
    public void systemCoreBlocksInsecureScriptsOfASecurePage() {
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/mixed.html", null));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                ((WebView) fragment.getWebView().getCoreView()).getSettings().getMixedContentMode());
    }

    /** A fragment made from a url alone has no arguments bundle; the page's spm is still taken. */
    @Test
    public void spmIsTakenByAFragmentMadeFromAUrlAlone() {
        BaseWebviewFragment fragment = new BaseWebviewFragment("https://h5.m.taobao.com/trip/hotel.html", true);
        fragment.setSpmCnt("181.trip_hotel.0.0");
        assertEquals("181.trip_hotel.0.0", fragment.getPageSpmCnt());
    }

    @Test
    public void transparentPageDrawsOverThePageBelow() {
        Intent intent = open("https://h5.m.taobao.com/trip/pop.html?_fli_background_transparent=true", null);
        assertEquals("mivevan.android.unicorn.TransparentWebviewActivity", intent.getComponent().getClassName());
        BaseWebviewFragment fragment = show(intent);
        assertTrue(fragment.getWebView().isTransparent());
        assertEquals(View.GONE, fragment.mHeaderView.getVisibility());
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/pop.html?"));
    }

    @Test
    public void pageOfAMultiTabConfigOpensInItsBottomTab() {
        Map<String, String> configs = new java.util.HashMap<>();
        configs.put("multi_tab_mtop_request", "false");
        configs.put("multi_tab", "{\"h5\\\\.m\\\\.taobao\\\\.com/trip/tabs/\": {\"tab_bar\": {\"background\": \"#ffffff\", \"items\": ["
                + "{\"url\": \"https://h5.m.taobao.com/trip/tabs/home.html\", \"tab_name\": \"home\", \"text\": \"Home\"},"
                + "{\"url\": \"https://h5.m.taobao.com/trip/tabs/mine.html\", \"tab_name\": \"mine\", \"text\": \"Mine\"}]}}}");
        com.taobao.orange.OrangeConfig.getInstance().setConfigs("zenvelix_unicorn", configs);

        Intent intent = open("https://h5.m.taobao.com/trip/tabs/mine.html", null);
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.bottomTabBar.getVisibility());
        BaseWebviewFragment fragment = (BaseWebviewFragment) page.getCurrentFragment();
        assertTrue(fragment instanceof TabWebviewFragment);
        assertEquals("mine", fragment.getTag());
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/tabs/mine.html?"));
    }

    private static final String ALWAYS = "\"start_time\": \"2000-01-01 00:00:00\", \"finish_time\": \"2099-01-01 00:00:00\"";

    /** A page listed for prerendering is loaded in a web view ahead; opening it shows that same web view. */
    @Test
    public void prerenderedPageIsTheWebviewThatOpens() {
        show(open("https://h5.m.taobao.com/trip/home.html", null));
        com.taobao.orange.OrangeConfig.getInstance().setConfigs("h5container", java.util.Collections.singletonMap(
                "prerender_urls_v2", "[{\"url\": \"https://h5.m.taobao.com/trip/sale.html\", " + ALWAYS + "}]"));
        ShadowLooper.idleMainLooper();
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/sale.html", null));
        assertTrue(loaded(fragment), loaded(fragment).startsWith("https://h5.m.taobao.com/trip/sale.html?_fli_prerender=true"));
    }

    /** A page listed for SSR preloading is fetched ahead; opening it shows the fetched HTML. */
    @Test
    public void ssrPageOpensWithItsPreloadedHtml() throws Exception {
        serve("h5.m.taobao.com_trip_ssr.html", "<html>server rendered deals</html>");
        show(open("https://h5.m.taobao.com/trip/home.html", null));
        com.taobao.orange.OrangeConfig.getInstance().setConfigs("zenvelix_unicorn", java.util.Collections.singletonMap(
                "ssr_preload_config", "[{\"url\": \"https://h5.m.taobao.com/trip/ssr.html\", \"cache_duration\": 30, " + ALWAYS + "}]"));
        Waits.until(() -> SSRCacheManager.getInstance().getCachedSsr("https://h5.m.taobao.com/trip/ssr.html") != null);
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/ssr.html", null));
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data =
                shadowOf((WebView) fragment.getWebView().getCoreView()).getLastLoadDataWithBaseURL();
        assertNotNull("the page from the preloaded html", data);
        assertEquals("<html>server rendered deals</html>", data.data);
        assertTrue(data.baseUrl, data.baseUrl.contains("_fli_pressr=true"));
    }

    /** The SSR preload fetches its pages away from the main thread, so the screen never waits on them. */
    @Test
    public void ssrPreloadFetchesOffTheMainThread() throws Exception {
        serve("h5.m.taobao.com_trip_deals.html", "<html>deals</html>");
        java.util.List<Thread> fetchers = new java.util.concurrent.CopyOnWriteArrayList<>();
        anetwork.channel.interceptor.Interceptor watcher = chain -> {
            if (chain.request().getUrlString().contains("/trip/deals.html")) {
                fetchers.add(Thread.currentThread());
            }
            return chain.proceed(chain.request(), chain.callback());
        };
        anetwork.channel.interceptor.InterceptorManager.addInterceptor(watcher);
        try {
            com.taobao.orange.OrangeConfig.getInstance().setConfigs("zenvelix_unicorn", java.util.Collections.singletonMap(
                    "ssr_preload_config", "[{\"url\": \"https://h5.m.taobao.com/trip/deals.html\", \"cache_duration\": 30, " + ALWAYS + "}]"));
            SSRCacheManager.getInstance().preloadAll();
            assertTrue("the page was fetched", Waits.until(() -> !fetchers.isEmpty()));
            assertNotEquals(android.os.Looper.getMainLooper().getThread(), fetchers.get(0));
        } finally {
            anetwork.channel.interceptor.InterceptorManager.removeInterceptor(watcher);
        }
    }

    /** A page that asks for a snapshot is captured once loaded; opened again, the snapshot shows while it loads. */
    @Test
    public void snapshotOfAFinishedPageShowsWhenItOpensAgain() {
        String url = "https://h5.m.taobao.com/trip/order.html?_fli_load_snapshot=true";
        BaseWebviewFragment fragment = show(open(url, null));
        View screenCache = fragment.getView().findViewById(R.id.iv_fragment_webview_screen_cache);
        assertTrue(screenCache == null || screenCache.getVisibility() != View.VISIBLE);
        WebView core = (WebView) fragment.getWebView().getCoreView();
        shadowOf(core).getWebViewClient().onPageFinished(core, loaded(fragment));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        fragment = show(open(url + "&from=list", null));
        screenCache = fragment.getView().findViewById(R.id.iv_fragment_webview_screen_cache);
        assertEquals(View.VISIBLE, screenCache.getVisibility());
    }

    /** A short link (tb.cn) opened in the H5 screen is expanded through its redirect; the long page opens instead. */
    @Test
    public void shortLinkOpensTheLongPage() throws Exception {
        serve("m.tb.cn_h.Trip42.location", "https://h5.m.taobao.com/trip/deal.html?id=42");
        Intent intent = open("https://m.tb.cn/h.Trip42", null);
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the long page", next);
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith("https://h5.m.taobao.com/trip/deal.html?id=42"));
    }

    /** The page turns pull-to-refresh on through the bridge; pulled down past the header and released, it reloads. */
    @Test
    public void pageThatTurnsPullToRefreshOnReloadsWhenPulled() throws Exception {
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/list.html", null));
        WebView core = (WebView) fragment.getWebView().getCoreView();
        mivevan.android.unicorn.refresh.H5PullContainer pull = fragment.getView().findViewById(R.id.container_webview_pull);
        float far = 200 * pull.getResources().getDisplayMetrics().density;
        drag(pull, far);
        assertEquals("off until the page turns it on", 0, shadowOf(core).getReloadInvocations());

        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class)
                .invoke(jsContext, "bridge://set_enable_pullrefresh", "{\"enable\":\"true\"}");
        ShadowLooper.idleMainLooper();
        drag(pull, far);
        assertEquals(1, shadowOf(core).getReloadInvocations());
    }

    /** A drag down, delivered as the framework does while the web page under the finger takes the touches. */
    private static void drag(mivevan.android.unicorn.refresh.H5PullContainer container, float distance) {
        long t = android.os.SystemClock.uptimeMillis();
        boolean intercepted = false;
        for (int[] step : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 1},
                {android.view.MotionEvent.ACTION_MOVE, 2}, {android.view.MotionEvent.ACTION_UP, 2}}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, step[0], 100, 50 + distance * step[1] / 2, 0);
            if (intercepted) {
                container.onTouchEvent(event);
            } else {
                intercepted = container.onInterceptTouchEvent(event);
            }
            event.recycle();
        }
    }

    /** The page puts a text button in its nav bar through the bridge; tapping it sends the page its event. */
    @Test
    public void navBarButtonThePageSetsSendsThePageItsEvent() throws Exception {
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/share.html", null));
        WebView core = (WebView) fragment.getWebView().getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class)
                .invoke(jsContext, "bridge://set_webview_right_button", "{\"items\":[{\"title\":\"Go\"}]}");
        ShadowLooper.idleMainLooper();
        View button = findText(fragment.getView(), "Go");
        assertNotNull("the page's button in the nav bar", button);
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
        String js = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"WV.NavBar.RightItemClick\"") && js.contains("\"index\":\"0\""));
    }

    private static String pageCalls(BaseWebviewFragment fragment, String method, String json, String callback) throws Exception {
        WebView core = (WebView) fragment.getWebView().getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class).invoke(jsContext, method, json);
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(core).getLastEvaluatedJavascript();
            if (js != null && js.contains(callback + "(")) {
                return js;
            }
        }
        return String.valueOf(shadowOf(core).getLastEvaluatedJavascript());
    }

    /** The page's network calls: a plain request (request) and a gateway call as a native service (call_service). */
    @Test
    public void networkBridgesOfThePageAnswerFromTheServer() throws Exception {
        serve("api.example_trip_price.json", "{\"price\":880}",
                "mtop.trip.flight.status_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"status\":\"boarding\"}}");
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/price.html", null));

        String js = pageCalls(fragment, "bridge://request",
                "{\"url\":\"https://api.example/trip/price.json\",\"success_callback\":\"onPrice\",\"fail_callback\":\"onFail\"}", "onPrice");
        assertTrue(js, js.contains("onPrice(") && js.contains("880"));
        js = pageCalls(fragment, "native://networkService/mtop_normal_sign",
                "{\"api\":\"mtop.trip.flight.status\",\"v\":\"1.0\",\"data\":{},\"success_callback\":\"onStatus\",\"fail_callback\":\"onFail\"}", "onStatus");
        assertTrue(js, js.contains("onStatus(") && js.contains("boarding"));
    }

    private static android.webkit.WebResourceResponse request(BaseWebviewFragment fragment, final String url) {
        WebView core = (WebView) fragment.getWebView().getCoreView();
        return shadowOf(core).getWebViewClient().shouldInterceptRequest(core, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /**
     * The page's requests go through the web view client's filter chain: a gateway call is signed and
     * answered (wrapped in the page's callback) unless the page forces it online; a tracking request is
     * recorded by the page's tracker and left to the web view.
     */
    @Test
    public void pageRequestsGoThroughTheFilterChain() throws Exception {
        serve("mobilegw.alipay.com_mgw.htm", "{\"resultStatus\":1000}");
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/account.html", null));

        String gateway = "https://mobilegw.alipay.com/mgw.htm?operationType=alipay.user.info&data=%7B%7D&callback=onUser";
        android.webkit.WebResourceResponse answer = request(fragment, gateway);
        assertNotNull("the gateway's answer", answer);
        assertEquals("onUser({\"resultStatus\":1000})", new String(readAll(answer.getData()), "UTF-8"));
        assertEquals(null, request(fragment, gateway + "&forceOnline=true"));

        WebView core = (WebView) fragment.getWebView().getCoreView();
        shadowOf(core).getWebViewClient().onPageFinished(core, loaded(fragment));
        assertEquals(null, request(fragment, "https://log.mmstat.com/v.gif?spm-cnt=181.trip_account.0.0"));
        assertEquals("181.trip_account.0.0", fragment.getWebView().getTrackAdapter().getParam("spm-cnt"));
    }

    /** The page's file chooser asking for a new video: the camera writes to the app's content uri (Android 7 on refuse a file uri) and the page gets it. */
    @Test
    public void fileChooserCameraWritesToAContentUriThePageGets() {
        BaseWebviewFragment fragment = show(open("https://h5.m.taobao.com/trip/upload.html", null));
        WebView core = (WebView) fragment.getWebView().getCoreView();
        final java.util.List<Uri[]> chosen = new java.util.ArrayList<>();
        shadowOf(core).getWebChromeClient().onShowFileChooser(core, chosen::add, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Activity page = fragment.getActivity();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output, chosen.get(0)[0]);
    }

    /** Points the network stand-in at a new folder holding these response files: a name, its body, and so on. */
    private static void serve(String... files) throws java.io.IOException {
        java.io.File server = java.nio.file.Files.createTempDirectory("server").toFile();
        for (int i = 0; i < files.length; i += 2) {
            java.nio.file.Files.write(new java.io.File(server, files[i]).toPath(),
                    files[i + 1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        System.setProperty("mtop.response.dir", server.getAbsolutePath());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package mivevan.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.taobao.orange.OrangeConfig;
import com.taobao.trip.flutter.TripFlutterActivity;

import java.util.HashMap;
import java.util.Map;

import mivevan.android.context.RunningPageStack;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The navigator's other methods and the filters of its chain, each through openPage or gotoPage as the pages call them. */
@RunWith(RobolectricTestRunner.class)
public class RouterFiltersTest {
    private static final String RATE_LIST = "com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity";

    @Before
    public void remoteRouterConfig() {
        // read when the navigator makes its filters (debug page url) or on each navigation (reverse unify)
        Map<String, String> config = new HashMap<>();
        config.put("page_url_switch_v2", "true");
        config.put("reverse_unify_url_v2", "{\"trip_comment_list\":{\"type\":\"1\",\"url\":\"https://h5.m.taobao.com/trip/comments.html\"}}");
        OrangeConfig.getInstance().setConfigs("url_router", config);
        Map<String, String> offline = new HashMap<>();
        offline.put("grayLevel", "100");
        offline.put("delay_init", "true");
        offline.put("delay_init_urls", "[\"trip/next\\\\.html\"]");
        OrangeConfig.getInstance().setConfigs("fcache", offline);
    }

    private static Activity page(String uri) {
        Activity page = Robolectric.buildActivity(Activity.class,
                uri == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        // StaticContext keeps the first test's Application, whose lifecycle callbacks fill the stack
        if (!RunningPageStack.getPageStack().contains(page)) {
            RunningPageStack.pushPage(page);
        }
        return page;
    }

    /** gotoPage to an open page closes the pages above it with the close animation; closePage closes the page. */
    @Test
    public void gotoPagePopsBackToTheOpenPageAndClosePageClosesIt() {
        Activity rates = page("zenvelix://hotel_rate_list?shid=1");
        Activity comments = page("zenvelix://trip_comment_list");
        Activity top = page("zenvelix://sale_off_random");

        assertTrue(UniApi.getZenvelixNavigator().hasPage("page://trip_comment_list"));
        assertTrue(UniApi.getZenvelixNavigator().gotoPage(top, "page://hotel_rate_list", new Bundle()));

        assertTrue(top.isFinishing());
        assertTrue(comments.isFinishing());
        assertFalse(rates.isFinishing());
        assertEquals(R.anim.slideOutEnd, shadowOf(top).getPendingTransitionExitAnimationResourceId());
        assertNull(shadowOf(top).getNextStartedActivity());

        UniApi.getZenvelixNavigator().closePage(rates);
        assertTrue(rates.isFinishing());
    }

    /** The first check drops a second tap on the same link; need-login holds a page for the sign-in. */
    @Test
    public void repeatedTapIsDroppedAndAPageThatNeedsLoginIsHeld() {
        Activity from = page(null);
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "page://hotel_rate_list?shid=7", null, null));
        assertFalse(UniApi.getZenvelixNavigator().openPage(from, "page://hotel_rate_list?shid=7", null, null));
        assertEquals(RATE_LIST, shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());

        assertFalse(UniApi.getZenvelixNavigator().openPage(from, "page://hotel_rate_list?shid=8&needLogin=true", null, null));
        // held for the sign-in (CheckLoginTest follows the same filter's hold through to the sign-in)
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /**
     * The remote reverse-unify config sends a native page to the web container; a web link to a native page opens
     * the native page (URL unify); a web link with the pop flag closes the page it leaves; the spm of the page left
     * travels with the link; the debug switch adds the page URL; the offline-package config marks a page for delayed start work.
     */
    @Test
    public void linksAreRewrittenByConfigFlagsAndTheirSourcePage() {
        Activity from = page("zenvelix://sale_off_random?spm=181.home.0.0");

        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "page://trip_comment_list", null, null));
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(ActWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("https://h5.m.taobao.com/trip/comments.html"));
        assertEquals("h5$https://h5.m.taobao.com/trip/comments.html", web.getStringExtra("ActivityName"));
        Map<?, ?> utMap = (Map<?, ?>) web.getSerializableExtra("ut-map");
        assertEquals("page://sale_off_random?spm=181.home.0.0", utMap.get("_pre"));
        assertEquals("181.home.0.0", utMap.get("spm-pre"));

        assertTrue(UniApi.getZenvelixNavigator().openPage(from,
                "page://webview?url=" + Uri.encode("zenvelix://hotel_rate_list?shid=5"), null, null));
        Intent nativePage = shadowOf(from).getNextStartedActivity();
        assertEquals(RATE_LIST, nativePage.getComponent().getClassName());
        assertEquals("5", nativePage.getStringExtra("shid"));
        assertTrue(nativePage.getBooleanExtra("_fli_isurl", false));
        // the debug switch writes the page's URL with its short extras
        assertTrue(nativePage.getStringExtra("page_url"), nativePage.getStringExtra("page_url").startsWith("page://hotel_rate_list?shid=5&params="));
        assertFalse(from.isFinishing());

        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/next.html?_fli_popBeforeOpen=true", null, null));
        assertTrue(from.isFinishing());
        // the offline-package config lists this page to open before the start's later work
        assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("_fli_delay_init", false));
    }

    /** The README start command's URI: a Flutter route opens the Flutter page, tagged with its path. */
    @Test
    public void flutterRouteOfTheStartCommandOpensTheFlutterPage() {
        Activity from = page(null);
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "page://flutter_view/hotel/detail?hotelId=7", null, Anim.none));
        Intent flutter = shadowOf(from).getNextStartedActivity();
        assertEquals(TripFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("/hotel/detail", flutter.getStringExtra("flutter_path"));
        assertEquals("zenvelix://flutter_view/hotel/detail?hotelId=7", flutter.getStringExtra("url"));
        assertEquals("7", flutter.getStringExtra("hotelId"));
    }

    /** A web page that starts a Coeus debug session tags the web pages opened after it with the session. */
    @Test
    public void coeusDebugSessionTagsTheNextWebPage() throws Exception {
        Activity from = page(null);
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/debug.html?debugId=dev-7", null, null));
        ActWebviewActivity web = Robolectric.buildActivity(ActWebviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView core = (WebView) ((BaseWebviewFragment) web.getCurrentFragment()).getWebView().getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class)
                .invoke(jsContext, "bridge://start_coeus_debug", "{\"url\":\"ws://127.0.0.1:9\"}");
        ShadowLooper.idleMainLooper();

        assertTrue(UniApi.getZenvelixNavigator().openPage(web, "https://h5.m.taobao.com/trip/next.html", null, null));
        Uri next = Uri.parse(shadowOf(web).getNextStartedActivity().getStringExtra("url"));
        assertEquals("dev-7", next.getQueryParameter("debugId"));
        assertTrue(next.getQueryParameter("wsUrl"), next.getQueryParameter("wsUrl").endsWith("/page/dev-7"));
    }

    /**
     * A web page link without its page, a page link whose params are not a JSON object and a chat link whose user is
     * not Base64 still reach their pages.
     */
    @Test
    public void linksWithAMissingOrMalformedPartStillReachTheirPages() {
        Activity from = page(null);
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "page://webview", null, null));
        assertEquals(ActWebviewActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "page://hotel_rate_list?shid=9&params=" + Uri.encode("[9]"), null, null));
        Intent rates = shadowOf(from).getNextStartedActivity();
        assertEquals(RATE_LIST, rates.getComponent().getClassName());
        assertEquals("9", rates.getStringExtra("shid"));

        ShadowLog.clear();
        assertFalse(UniApi.getZenvelixNavigator().openPage(from,
                "https://h5.m.taobao.com/ww/ad_ww_dialog.htm?to_user=shop7", null, null));
        boolean chat = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nav")) {
            chat |= item.msg.contains("no activity for zenvelix://wangxinchat");
        }
        assertTrue(chat);
    }

    /** A WangXin chat link, a Weex page and a home tab are rewritten to hosts that no activity of the sources declares. */
    @Test
    public void chatWeexAndHomeLinksEndAtTheirHosts() {
        Activity from = page(null);
        ShadowLog.clear();
        assertFalse(UniApi.getZenvelixNavigator().openPage(from,
                "https://h5.m.taobao.com/ww/ad_ww_dialog.htm?to_user=" + Uri.encode("c2VsbGVy"), null, null));
        assertFalse(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/weex.html?wh_weex=true", null, null));
        assertFalse(UniApi.getZenvelixNavigator().openPage(from, "page://journey_home", null, null));

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nav")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("no activity for zenvelix://wangxinchat"));
        assertTrue(log.toString(), log.toString().contains("no activity for zenvelix://weex_view"));
        assertTrue(log.toString(), log.toString().contains("no activity for zenvelix://home_main"));
    }
}

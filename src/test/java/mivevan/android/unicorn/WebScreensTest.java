package mivevan.android.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.ui.H5DebugMainActivity;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The container's own screens, each opened under its route through the app's navigator. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private Intent open(Activity from, String url, Bundle extras) {
        assertTrue(url, UniApi.getZenvelixNavigator().openPage(from, url, extras, null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(url, started);
        return started;
    }

    @Test
    public void windvaneDebugPageLoadsTheUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", "https://example.com/trip/debug.html");
        Intent intent = open(from, "page://windvane_debug", extras);
        assertEquals(WindvaneActivity.class.getName(), intent.getComponent().getClassName());

        WindvaneActivity page = Robolectric.buildActivity(WindvaneActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull("a web view in the pull container", web);
        assertEquals("https://example.com/trip/debug.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void inspectorShowsThePageItWasOpenedFor() {
        UniApi.getEnvironment().putParam("printLog", "true");
        Activity inspected = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(ZenvelixInspectorManager.getInstance().getActivityHelper(inspected));
        Bundle extras = new Bundle();
        extras.putInt("hashCode", inspected.hashCode());
        extras.putString("debugview_type", "H5");
        Intent intent = open(inspected, "page://webview_inspector", extras);
        assertEquals(H5DebugMainActivity.class.getName(), intent.getComponent().getClassName());

        H5DebugMainActivity page = Robolectric.buildActivity(H5DebugMainActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        ViewPager pager = page.findViewById(page.getResources().getIdentifier("view_pager", "id", page.getPackageName()));
        assertEquals(3, pager.getAdapter().getCount());
    }

    /**
     * An H5 page in debug mode carries the inspector's button (DebugView); tapped, it opens the inspector
     * for that page, whose tabs list the page's url, the bridge calls it made and the resources it asked for.
     */
    @Test
    public void inspectorButtonOfAnH5PageShowsItsInfoBridgesAndResources() throws Exception {
        UniApi.getEnvironment().putParam("printLog", "true");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class,
                open(from, "https://h5.m.taobao.com/trip/inspect.html", null)).setup().get();
        ShadowLooper.idleMainLooper();
        mivevan.android.unicorn.webview.TripWebview web = ((BaseWebviewFragment) page.getCurrentFragment()).getWebView();
        WebView core = (WebView) web.getCoreView();
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class).invoke(jsContext, "bridge://get_dpi", "{}");
        ShadowLooper.idleMainLooper();
        shadowOf(core).getWebViewClient().shouldInterceptRequest(core, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://h5.m.taobao.com/trip/inspect.css"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        });

        android.view.View button = null;
        for (int i = 0; i < web.getChildCount(); i++) {
            if (web.getChildAt(i) instanceof mivevan.android.h5inspector.ui.DebugView) {
                button = web.getChildAt(i);
            }
        }
        assertNotNull("the inspector's button on the page", button);
        // a tap: the button takes its touches itself
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent tap = android.view.MotionEvent.obtain(t, t, action, 5, 5, 0);
            button.onTouchEvent(tap);
            tap.recycle();
        }
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(H5DebugMainActivity.class.getName(), intent.getComponent().getClassName());
        H5DebugMainActivity inspector = Robolectric.buildActivity(H5DebugMainActivity.class, intent).setup().get();
        ViewPager pager = inspector.findViewById(inspector.getResources().getIdentifier("view_pager", "id", inspector.getPackageName()));
        StringBuilder tabs = new StringBuilder();
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            ShadowLooper.idleMainLooper();
            android.widget.ListView list = findList(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView());
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                tabs.append(tab).append(':').append(list.getAdapter().getItem(i)).append('\n');
            }
        }
        assertTrue(tabs.toString(), tabs.toString().contains("0:url: https://h5.m.taobao.com/trip/inspect.html"));
        assertTrue(tabs.toString(), tabs.toString().contains("1:name: get_dpi"));
        assertTrue(tabs.toString(), tabs.toString().contains("2:url: \nhttps://h5.m.taobao.com/trip/inspect.css"));
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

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

package mivevan.android.poplayer;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PoplayerTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    private static WVUCWebView layerOf(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WVUCWebView) {
                return (WVUCWebView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** A page with an spm shows the pop layer the server has for it; leaving hides it, closing removes it. */
    @Test
    @SuppressWarnings("unchecked")
    public void pageShowsItsPopLayer() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.zenvelix.crm.popresource_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[{\"resource\":{\"url\":\"https://m.example/pop/coupon.html\"}}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_member_confirm_success", null);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo;
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name), opened).setup();
        Activity page = controller.get();
        WVUCWebView layer = Waits.value(() -> layerOf(page));
        assertNotNull("pop layer shown", layer);
        assertEquals("https://m.example/pop/coupon.html", shadowOf((android.webkit.WebView) layer.getCoreView()).getLastLoadedUrl());

        Thread.sleep(1100); // the router skips the same page opened again within a second of wall time
        UniApi.getZenvelixNavigator().openPageDefault(page, "page://commbiz_member_confirm_success", null);
        assertEquals(View.GONE, layer.getVisibility());

        controller.pause().stop().destroy();
        assertNull(layerOf(page));
    }
}

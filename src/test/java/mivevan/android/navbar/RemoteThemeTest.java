package mivevan.android.navbar;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteThemeTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** The gateway's theme reaches a web page's title bar (drawn the app's way) and is kept for the next start. */
    @Test
    public void gatewayThemeColoursTheWebPageTitleAndIsCached() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.zenvelix.homepage.queryAtmosphere_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[{\"id\":\"spring\",\"autoEnable\":true,"
                        + "\"navbar\":{\"forceAllH5PageEnable\":1,\"textColor\":\"#ff0000\",\"themeColor\":\"#00ff00\"}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
        OrangeConfig.getInstance().setConfigs("zenvelix_h5_weex_nav_bar_config", Collections.singletonMap("h5", "0"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("title", "Hotels");
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/hotel.html", extras, null));
        Intent started = shadowOf(from).getNextStartedActivity();
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class, started).setup().get();
        TextView title = findText(page.getWindow().getDecorView(), "Hotels");
        Waits.until(() -> title.getCurrentTextColor() == Color.RED);
        assertEquals(Color.RED, title.getCurrentTextColor());
        Waits.until(() -> FSharedPreferences.getSharedPreferences("theme_manager").getString("data", "").contains("spring"));
        assertTrue(FSharedPreferences.getSharedPreferences("theme_manager").getString("data", "").contains("spring"));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

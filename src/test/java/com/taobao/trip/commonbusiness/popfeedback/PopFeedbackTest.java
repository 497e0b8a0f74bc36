package com.taobao.trip.commonbusiness.popfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.login.TestSignIn;
import com.taobao.trip.common.app.TripBaseActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A whitelisted signed-in user sees the floating feedback tab on a page; tapping it opens the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class PopFeedbackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void whitelistedUserGetsTheTabAndItOpensTheFeedbackPage() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.tripq.issueFeedback.checkInWhitelist_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":\"true\"}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "upload_alitrip.json").toPath(),
                "https://img.example/shot.jpg".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        TestSignIn.signIn();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_member_confirm_success", null);
        Intent opened = shadowOf(from).getNextStartedActivity();
        TripBaseActivity page = Robolectric.buildActivity(TripBaseActivity.class, opened).setup().visible().get();
        View tab = null;
        for (long end = System.currentTimeMillis() + 60_000; tab == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            tab = find(page.getWindow().getDecorView());
        }
        assertNotNull("feedback tab shown", tab);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tab.performClick();
        Intent feedback = null;
        for (long end = System.currentTimeMillis() + 60_000; feedback == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            feedback = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("feedback page opened", feedback);
        assertEquals("https://img.example/shot.jpg", feedback.getStringExtra("imgUrl"));
    }

    private static View find(View view) {
        if (view instanceof PopFeedBackView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

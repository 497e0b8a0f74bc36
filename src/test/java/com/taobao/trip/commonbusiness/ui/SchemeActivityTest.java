package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /** A smart-banner link opens the app page it names, but not a web address outside the app's domains. */
    @Test
    public void aLinkOpensAnAppPageButNoOutsideAddress() {
        assertTrue(pagesOpenedBy("page://sale_off_random").contains("sale_off_random"));
        assertFalse(pagesOpenedBy("https://www.example.com/").contains("example.com"));
    }

    /** Follows the link with the app already running, and returns the pages it started. */
    private static String pagesOpenedBy(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, Activity.class);
        task.numRunning = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taobaotravel://smartbanner?params=" + Uri.encode("{\"url\":\"" + url + "\"}")));
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, link).create().get();
        StringBuilder opened = new StringBuilder();
        for (Intent started; (started = shadowOf(scheme).getNextStartedActivity()) != null; ) {
            opened.append(started.getDataString()).append(' ').append(started.getStringExtra("url")).append('\n');
        }
        return opened.toString();
    }
}

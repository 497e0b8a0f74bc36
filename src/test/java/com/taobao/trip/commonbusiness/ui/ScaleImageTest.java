package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.photobrowser.photoview.PhotoView;
import com.zenvelix.rseller2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import mivevan.android.uniapi.UniApi;

/** The zoomable image viewer (page commbiz_scale_image) opens at the chosen picture and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ScaleImageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String picture(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void viewerOpensAtTheChosenPictureAndShowsIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putStringArray("urls", new String[]{picture("lobby.png", 20, 20), picture("pool.png", 64, 48)});
        args.putInt("selected_position", 1);
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_scale_image", args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo;
        Activity page = Robolectric.buildActivity(
                Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class), opened)
                .setup().visible().get();

        assertEquals("2/2", ((TextView) page.findViewById(R.id.vacation_info_count)).getText().toString());
        ViewPager pager = page.findViewById(R.id.vacation_viewpager);
        assertEquals(1, pager.getCurrentItem());
        PhotoView shown = null;
        for (long end = System.currentTimeMillis() + 60_000; shown == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                PhotoView view = pager.getChildAt(c) instanceof PhotoView ? (PhotoView) pager.getChildAt(c)
                        : pager.getChildAt(c).findViewById(R.id.photo_view);
                if (view != null && view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64) {
                    shown = view;
                }
            }
        }
        assertNotNull("the chosen picture is decoded into the viewer", shown);
    }
}

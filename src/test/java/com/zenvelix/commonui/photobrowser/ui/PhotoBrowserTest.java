package com.zenvelix.commonui.photobrowser.ui;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.zenvelix.rseller2.R;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserTest {

    @Test
    public void aPageShowsItsPhotosAndALongPressSavesOneToTheGallery() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        JSONObject params = new JSONObject();
        JSONArray photos = new JSONArray();
        JSONObject sea = new JSONObject();
        sea.put("url", photo.getAbsolutePath());
        sea.put("title", "Sea");
        photos.add(sea);
        photos.add(sea);
        params.put("photos", photos);
        params.put("index", 1);
        params.put("type", 1);
        bridge.callMethod("image_browse", params, r -> { }, r -> { });
        ShadowLooper.idleMainLooper();

        TripBaseActivity browser = Robolectric.buildActivity(TripBaseActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.getActiveFragment() instanceof ZenvelixScaleImageFragment);
        ViewPager pager = browser.findViewById(R.id.zenvelix_photo_browser_viewpager_hvp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sea", ((android.widget.TextView) browser.findViewById(R.id.zenvelix_photo_browser_title_tv)).getText().toString());

        // a long press on the photo asks, and the answer saves it to the gallery
        View large = pager.getChildAt(0).findViewById(R.id.zenvelix_photo_browser_lagre_pv);
        longPressAndConfirm(large);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sea.jpg");
        Waits.until(() -> saved.isFile());
        assertTrue(saved.isFile());

        // saving again while the gallery holds a sea.jpg writes the picture beside it
        longPressAndConfirm(large);
        File savedAgain = new File(saved.getParentFile(), "sea_1.jpg");
        Waits.until(() -> savedAgain.isFile());
        assertTrue(savedAgain.isFile());
    }

    /** A long press on the photo, then the ok of the question it asks. */
    private static void longPressAndConfirm(View large) {
        long down = SystemClock.uptimeMillis();
        large.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        large.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
    }
}

package com.zenvelix.photoselect.ui;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.login.TestSignIn;
import com.zenvelix.photoselect.MediaStoreProvider;
import com.zenvelix.photoselect.widget.PhotoItem;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens a page by name from the given activity for a result and returns the page's activity. */
    public static TripBaseActivity openForResult(Activity from, String url, Bundle args) {
        assertTrue(UniApi.getNavigator().openPageForResultDefault(from, url, args, 5));
        ShadowActivity.IntentForResult start = shadowOf(from).getNextStartedActivityForResult();
        TripBaseActivity page = Robolectric.buildActivity(TripBaseActivity.class, start.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** A page of the app that opens the picker, as a publisher does. */
    public static Activity host() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(home, "page://sale_off_random", new Bundle(), Anim.none);
        return Robolectric.buildActivity(TripBaseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    public static GridView loadedGrid(Activity picker, int count) throws Exception {
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        Waits.until(() -> grid.getAdapter().getCount() >= count);
        assertEquals(count, grid.getAdapter().getCount());
        return grid;
    }

    /** Opens the picker's preview, lets the taps work in it (ending with its done), and hands its result back to the picker. */
    private static void preview(TripBaseActivity picker, Consumer<TripBaseActivity> taps) {
        picker.findViewById(R.id.tv_preview).performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        ActivityController<TripBaseActivity> previewPage = Robolectric.buildActivity(TripBaseActivity.class, open.intent).setup();
        TripBaseActivity preview = previewPage.get();
        ShadowLooper.idleMainLooper();
        taps.accept(preview);
        // ended as the system ends a finished page, so its pager no longer lays out the shared selection
        // when a picture it was still loading arrives later
        previewPage.pause().stop().destroy();
        shadowOf(picker).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAlbumShowsTheMediaStoreAndTheSelectionComesBack() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        store.addImage("Camera", "/sdcard/DCIM/Camera/a.jpg", 1700000001L, 50000);
        store.addImage("Camera", "/sdcard/DCIM/Camera/b.jpg", 1700000002L, 60000);
        store.addImage("Trips", "/sdcard/DCIM/Trips/c.jpg", 1700000003L, 70000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putInt("max_select", 2);
        TripBaseActivity picker = openForResult(host(), "page://zenvelix_commonui_photopicker", args);
        assertTrue(picker.getActiveFragment() instanceof ZenvelixPhotoSelectFragment);
        GridView grid = loadedGrid(picker, 3);

        // newest first: c, b, a; pick c and a, then b is one too many
        ((PhotoItem) grid.getAdapter().getView(0, null, grid)).getCheckBox().performClick();
        ((PhotoItem) grid.getAdapter().getView(2, null, grid)).getCheckBox().performClick();
        ((PhotoItem) grid.getAdapter().getView(1, null, grid)).getCheckBox().performClick();
        assertEquals("你最多选择2张图片", ShadowToast.getTextOfLatestToast());
        TextView confirm = picker.findViewById(R.id.tv_confirm);
        assertEquals("完成(2)", confirm.getText().toString());

        confirm.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<MediaInfo> picked = (List<MediaInfo>) result.getSerializableExtra("mediaInfos");
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).getUrl().endsWith("/3"));
        assertTrue(picked.get(1).getUrl().endsWith("/1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void previewsTakePhotosOutOfTheSelection() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        store.addImage("Camera", "/sdcard/DCIM/Camera/a.jpg", 1700000001L, 50000);
        store.addImage("Camera", "/sdcard/DCIM/Camera/b.jpg", 1700000002L, 60000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = host();
        TripBaseActivity picker = openForResult(host, "page://zenvelix_commonui_photopicker", new Bundle());
        GridView grid = loadedGrid(picker, 2);
        ((PhotoItem) grid.getAdapter().getView(0, null, grid)).getCheckBox().performClick();
        ((PhotoItem) grid.getAdapter().getView(1, null, grid)).getCheckBox().performClick();

        // the picker's preview: the page shown is taken out, and the picker counts one
        preview(picker, preview -> {
            assertTrue(preview.getActiveFragment() instanceof com.zenvelix.picturecomment.ui.PictureCommentPreview);
            preview.findViewById(R.id.iv_check_tag).performClick();
            preview.findViewById(R.id.tv_title_right).performClick();
            assertTrue(preview.isFinishing());
        });
        assertEquals("完成(1)", ((TextView) picker.findViewById(R.id.tv_confirm)).getText().toString());

        // a publisher's preview of its photos: one deleted, the rest come back
        ArrayList<MediaInfo> photos = new ArrayList<>();
        photos.add(new MediaInfo("/sdcard/DCIM/Camera/a.jpg"));
        photos.add(new MediaInfo("/sdcard/DCIM/Camera/b.jpg"));
        Bundle args = new Bundle();
        args.putSerializable("mediaInfos", photos);
        TripBaseActivity scan = openForResult(host, "page://zenvelix_commonui_photopicker_publishscan_browser", args);
        assertTrue(scan.getActiveFragment() instanceof PhotoScanFragment);
        scan.findViewById(R.id.iv_delete_icon).performClick();
        scan.findViewById(R.id.pic_scan_back_app).performClick();
        List<MediaInfo> kept = (List<MediaInfo>) shadowOf(scan).getResultIntent().getSerializableExtra("mediaInfos");
        assertEquals(1, kept.size());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", kept.get(0).getUrl());
    }

    /** Two pages taken out in the picker's preview: both leave the selection, the third stays. */
    @Test
    @SuppressWarnings("unchecked")
    public void thePreviewTakesOutEveryPhotoMarkedInIt() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        store.addImage("Camera", "/sdcard/DCIM/Camera/a.jpg", 1700000001L, 50000);
        store.addImage("Camera", "/sdcard/DCIM/Camera/b.jpg", 1700000002L, 60000);
        store.addImage("Camera", "/sdcard/DCIM/Camera/c.jpg", 1700000003L, 70000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TripBaseActivity picker = openForResult(host(), "page://zenvelix_commonui_photopicker", new Bundle());
        GridView grid = loadedGrid(picker, 3);
        // newest first: c, b, a are picked in that order
        for (int i = 0; i < 3; i++) {
            ((PhotoItem) grid.getAdapter().getView(i, null, grid)).getCheckBox().performClick();
        }

        // pages c and b are taken out
        preview(picker, preview -> {
            preview.findViewById(R.id.iv_check_tag).performClick();
            ((ViewPager) preview.findViewById(R.id.vp_base_app)).setCurrentItem(1, false);
            ShadowLooper.idleMainLooper();
            preview.findViewById(R.id.iv_check_tag).performClick();
            preview.findViewById(R.id.tv_title_right).performClick();
        });

        picker.findViewById(R.id.tv_confirm).performClick();
        List<MediaInfo> picked = (List<MediaInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("mediaInfos");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getUrl(), picked.get(0).getUrl().endsWith("/1"));
    }

    /** A browser of photos given by path, with no selection to hand back, is left with the back key. */
    @Test
    public void aPhotoBrowserIsLeftWithTheBackKey() throws Exception {
        Bundle args = new Bundle();
        args.putString("photo_paths_str", "/sdcard/DCIM/Camera/a.jpg,/sdcard/DCIM/Camera/b.jpg");
        TripBaseActivity browser = openForResult(host(), "page://zenvelix_commonui_photopicker_browser", args);
        assertTrue(browser.getActiveFragment() instanceof com.zenvelix.picturecomment.ui.PictureCommentPreview);
        assertFalse(browser.isFinishing());

        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCameraAddsItsShotAndAnUploadingCallerGetsTheUrls() throws Exception {
        MediaStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = host();
        Bundle args = new Bundle();
        args.putSerializable("mediaInfos", new ArrayList<MediaInfo>());
        TripBaseActivity picker = openForResult(host, "page://zenvelix_commonui_photopicker", args);

        // the bar's camera: the shot the camera writes into the media store comes back as the selection
        picker.findViewById(R.id.nav_right_container).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        List<MediaInfo> taken = (List<MediaInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("mediaInfos");
        assertEquals(shot.toString(), taken.get(0).getUrl());

        // pictureType 1: the selection is uploaded and the caller gets the photos' URLs
        File photo = folder.newFile("trip.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(folder.getRoot(), "upload_alitrip.json").toPath(),
                "https://img.example/trip.jpg".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();
        ArrayList<MediaInfo> selected = new ArrayList<>();
        selected.add(new MediaInfo(photo.getAbsolutePath()));
        args = new Bundle();
        args.putSerializable("mediaInfos", selected);
        args.putString("pictureType", "1");
        Thread.sleep(1000); // the router drops the same page opened again within a second
        TripBaseActivity uploader = openForResult(host, "page://zenvelix_commonui_photopicker", args);
        uploader.findViewById(R.id.tv_confirm).performClick();
        Waits.until(() -> uploader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());
        assertEquals(Collections.singletonList("https://img.example/trip.jpg"),
                shadowOf(uploader).getResultIntent().getSerializableExtra("photos"));
    }

    /** pictureType 1: a picture picked in the album (its media store content URI) is compressed and uploaded; its URL comes back. */
    @Test
    public void aPickedPictureIsUploadedAndItsUrlComesBack() throws Exception {
        File photo = folder.newFile("trip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.install().addImage("Camera", photo.getAbsolutePath(), 1700000001L, 50000);
        Files.write(new File(folder.getRoot(), "upload_alitrip.json").toPath(),
                "https://img.example/trip.jpg".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putSerializable("mediaInfos", new ArrayList<MediaInfo>());
        args.putString("pictureType", "1");
        TripBaseActivity picker = openForResult(host(), "page://zenvelix_commonui_photopicker", args);
        GridView grid = loadedGrid(picker, 1);
        ((PhotoItem) grid.getAdapter().getView(0, null, grid)).getCheckBox().performClick();

        picker.findViewById(R.id.tv_confirm).performClick();
        Waits.until(() -> picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList("https://img.example/trip.jpg"),
                shadowOf(picker).getResultIntent().getSerializableExtra("photos"));
    }

    /** pictureType 2: when the photo's upload fails (the gateway gives no upload token), the page still closes and answers. */
    @Test
    public void aFailedUploadStillClosesThePage() throws Exception {
        File photo = folder.newFile("trip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.install();
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<MediaInfo> selected = new ArrayList<>();
        selected.add(new MediaInfo(photo.getAbsolutePath()));
        Bundle args = new Bundle();
        args.putSerializable("mediaInfos", selected);
        args.putString("pictureType", "2");
        TripBaseActivity uploader = openForResult(host(), "page://zenvelix_commonui_photopicker", args);

        uploader.findViewById(R.id.tv_confirm).performClick();
        assertTrue("the page closes", Waits.until(() -> uploader.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());
        assertEquals("{\"resourceUrls\":[],\"tfsKeys\":[]}", shadowOf(uploader).getResultIntent().getStringExtra("ossResult"));
    }
}

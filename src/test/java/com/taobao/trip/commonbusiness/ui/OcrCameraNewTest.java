package com.taobao.trip.commonbusiness.ui;

import mivevan.android.testsupport.Waits;

import static com.taobao.trip.commonbusiness.ui.OlderPickersTest.openForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.commonbusiness.ui.ocr.OcrCameraNewFragment;
import com.taobao.trip.login.TestSignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The OCR page (commbiz_ocr_really_scan_new): the photo the camera takes is uploaded, sent for
 * recognition by its URL, and the recognised fields go back to the opener.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrCameraNewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePhotoIsUploadedRecognisedAndItsFieldsGoBack() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.common.getCertScanResultByImgUrl_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":\"{\\\"name\\\":\\\"LI LEI\\\"}\"}".getBytes(StandardCharsets.UTF_8));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        Bundle args = new Bundle();
        args.putString("scanInfo", "{\"code\":\"visa\",\"defaultType\":\"1\"}");
        args.putString("skipTips", "1");
        TripBaseActivity page = takePhotoOnScanPage(args);
        Waits.until(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("{\"name\":\"LI LEI\"}", shadowOf(page).getResultIntent().getStringExtra("value"));
        assertEquals("https://img.example/cert.jpg", shadowOf(page).getResultIntent().getStringExtra("imageUrl"));
        assertEquals("1", shadowOf(page).getResultIntent().getStringExtra("certType"));
    }

    @Test
    public void aPhotoTakenWithoutScanInfoReturnsTheFailure() throws Exception {
        Bundle args = new Bundle();
        args.putString("skipTips", "1");
        args.putString("onErrorPopFlag", "1");
        TripBaseActivity page = takePhotoOnScanPage(args);
        Waits.until(() -> page.isFinishing());
        assertEquals("1", shadowOf(page).getResultIntent().getStringExtra("isFail"));
    }

    /** Signed in, with the camera allowed, opens the scan page and takes a photo; the upload answers with the image url. */
    private TripBaseActivity takePhotoOnScanPage(Bundle args) throws Exception {
        Files.write(new File(folder.getRoot(), "upload_alitrip.json").toPath(),
                "https://img.example/cert.jpg".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TripBaseActivity page = openForResult("commbiz_ocr_really_scan_new", args);
        ShadowLooper.idleMainLooper();
        OcrCameraNewFragment fragment = (OcrCameraNewFragment) page.getActiveFragment();

        // the shutter: the camera answers with a JPEG
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        fragment.onPictureTaken(jpeg.toByteArray(), null);
        return page;
    }
}

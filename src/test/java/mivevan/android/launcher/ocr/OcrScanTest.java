package mivevan.android.launcher.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import mivevan.android.launcher.ocr.helper.CameraHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OcrScanTest {
    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    private void answer(String api, String json) throws Exception {
        Files.write(new File(responses.getRoot(), api + "_2.0.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getAbsolutePath());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The entry asks the server: "not available" is told with the server's reason, "ready" opens the scan page. */
    @Test
    public void entryAsksWhetherScanningIsReady() throws Exception {
        answer("mtop.trip.common.isocrscanready", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"canBeUsed\":false,\"desc\":\"证件识别维护中\"}}");
        Activity closed = Robolectric.buildActivity(OcrRouterActivity.class).setup().get();
        await(closed::isFinishing);
        assertTrue(closed.isFinishing());
        assertEquals("证件识别维护中", ShadowToast.getTextOfLatestToast());

        answer("mtop.trip.common.isocrscanready", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"canBeUsed\":true}}");
        Intent entry = new Intent().putExtra("scanInfo", "{\"code\":\"visa\"}");
        Activity router = Robolectric.buildActivity(OcrRouterActivity.class, entry).setup().get();
        await(() -> shadowOf(router).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(OcrCameraActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("{\"code\":\"visa\"}", scan.getStringExtra("scanInfo"));

        // the scan page's result goes back to the entry's caller
        shadowOf(router).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("value", "{\"certNo\":\"E1\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(router).getResultCode());
        assertEquals("{\"certNo\":\"E1\"}", shadowOf(router).getResultIntent().getStringExtra("value"));
        await(router::isFinishing);
        assertTrue(router.isFinishing());
    }

    /** Camera access allowed at the prompt: the first preview frame takes the black cover off the camera. */
    @Test
    public void cameraAllowedAtThePromptShowsThePreview() throws Exception {
        Intent intent = new Intent().putExtra("scanInfo", "{\"code\":\"visa\"}");
        Activity page = Robolectric.buildActivity(OcrCameraActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        OcrCameraFragment fragment = (OcrCameraFragment) ((androidx.fragment.app.FragmentActivity) page)
                .getSupportFragmentManager().findFragmentById(mivevan.android.launcher.R.id.fragment_container);
        fragment.onPreviewFrame(new byte[0], null);
        assertEquals(View.GONE, page.findViewById(mivevan.android.launcher.R.id.iv_picture_show).getVisibility());
    }

    /** The camera page opens the camera, crops the photo the camera takes, sends it and returns the recognised fields. */
    @Test
    public void cameraPageTakesAPhotoAndReturnsTheResult() throws Exception {
        answer("mtop.trip.common.getCertScanResultByImgBase64", "{\"ret\":[\"SUCCESS::ok\"],\"data\":\"{\\\"name\\\":\\\"LI LEI\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        Intent intent = new Intent().putExtra("scanInfo", "{\"code\":\"visa\",\"defaultType\":\"1\"}");
        Activity page = Robolectric.buildActivity(OcrCameraActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        OcrCameraFragment fragment = (OcrCameraFragment) ((androidx.fragment.app.FragmentActivity) page)
                .getSupportFragmentManager().findFragmentById(mivevan.android.launcher.R.id.fragment_container);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // the shutter: the camera answers with a JPEG, the page crops it to the scanner box and sends it
        Bitmap photo = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        fragment.onPictureTaken(jpeg.toByteArray(), null);
        await(page::isFinishing);
        assertTrue(OcrCameraFragment.bitmap.getWidth() < photo.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("{\"name\":\"LI LEI\"}", shadowOf(page).getResultIntent().getStringExtra("value"));
    }

    /** A photo that can't be uploaded (nobody is logged in) is told to the waiting page as a failure. */
    @Test
    public void aFailedPhotoUploadReachesTheCaller() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = responses.newFile("photo.jpg");
        AtomicReference<Exception> failure = new AtomicReference<>();
        CameraHelper.getImageUrlAsync(page, photo.getAbsolutePath(), (e, url) -> failure.set(e));
        await(() -> failure.get() != null);
        assertNotNull(failure.get());
    }
}

package com.taobao.trip.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.login.TestSignIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.ui.ScanArH5Activity;
import com.taobao.trip.scancode.ui.ScanHelperActivity;
import com.taobao.trip.scancode.ui.ScanHistoryActivity;
import com.taobao.trip.scancode.ui.ScanHomeActivity;
import com.taobao.trip.scancode.ui.ScanOcrActivity;
import com.taobao.trip.scancode.ui.widget.ScanBottomAdsView;
import com.tmall.android.arscan.windvane.WVARContext;
import com.zenvelix.photoselect.MediaStoreProvider;
import com.zenvelix.rseller2.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import mivevan.android.context.StaticContext;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The scan pages, each opened as the app opens it: home, history, help, the OCR scan and the AR web page. */
@RunWith(RobolectricTestRunner.class)
public class ScanPagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static long lastOpened;
    private Application app;
    private MediaStoreProvider store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the history database helper is a process singleton: a new application needs a new one, on an empty history
        if (ScanCodeResultDaoImpl.sScanCodeDaoImpl != null && ScanCodeResultDaoImpl.sScanCodeDaoImpl.mScanCodeResultDbHelper != null) {
            ScanCodeResultDaoImpl.sScanCodeDaoImpl.mScanCodeResultDbHelper.close();
        }
        ScanCodeResultDaoImpl.sScanCodeDaoImpl = null;
        StaticContext.getContext().deleteDatabase("trip_scan_history_result_cache.db");
        store = MediaStoreProvider.install();
    }

    @Test
    public void aPictureFromTheAlbumDecodesAndOpensOrShowsItsContent() throws Exception {
        ScanHomeActivity scan = open("scan", ScanHomeActivity.class);
        scan.findViewById(R.id.btn_selectphoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // a link opens through the navigator
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(galleryPicture(qrPicture("https://m.example.com/trip/flight?id=9"))));
        Intent opened = waitFor(() -> {
            Intent next = shadowOf(scan).getNextStartedActivity();
            return next != null && !Intent.ACTION_PICK.equals(next.getAction()) ? next : null;
        });
        assertTrue(opened.toUri(0), opened.getStringExtra("url").startsWith("https://m.example.com/trip/flight?id=9"));

        // other text shows in the result dialog
        scan.findViewById(R.id.btn_selectphoto).performClick();
        pick = shadowOf(scan).getNextStartedActivityForResult();
        Uri picked = galleryPicture(qrPicture("TRIP-2049 seat 12A"));
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        TextView message = dialog.findViewById(R.id.commonui_zenvelix_content_tv);
        assertEquals("二维码内容：\nTRIP-2049 seat 12A", message.getText().toString());
    }

    @Test
    public void aDecodedPictureGoesBackToAWebOpenerAsItsResult() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("fromH5", true);
        args.putBoolean("returnResult", true);
        ScanHomeActivity scan = open("scan", args, ScanHomeActivity.class);
        scan.findViewById(R.id.btn_selectphoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(qrPicture("ORDER 77"))));

        waitFor(() -> scan.isFinishing() ? scan : null);
        assertEquals("ORDER 77", waitFor(() -> ScanCodeResultDaoImpl.getInstance().queryScanCodeResultAll()).get(0).getReusltContent());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("{\"scan_content\":\"ORDER 77\"}", shadowOf(scan).getResultIntent().getStringExtra("value"));
    }

    /** A picked picture whose media row is gone leaves the scan and OCR pages open; the scan page says it found nothing. */
    @Test
    public void aPickedPictureWithoutItsMediaRowIsPassedOver() throws Exception {
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 404);
        ScanHomeActivity scan = open("scan", ScanHomeActivity.class);
        scan.findViewById(R.id.btn_selectphoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        waitFor(() -> "没有解析出来".equals(ShadowToast.getTextOfLatestToast()) ? scan : null);
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.btn_ocr).performClick();
        ScanOcrActivity ocr = Robolectric.buildActivity(ScanOcrActivity.class, shadowOf(scan).getNextStartedActivity())
                .setup().get();
        ocr.findViewById(R.id.btn_selectphoto).performClick();
        pick = shadowOf(ocr).getNextStartedActivityForResult();
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertFalse(ocr.isFinishing());
    }

    @Test
    public void historyListsSavedScansReopensOneAndClears() throws Exception {
        assertNull(ScanCodeResultDaoImpl.getInstance().queryScanCodeResultAll());
        ScanCodeResultDaoImpl.getInstance().saveData(new MaResult(MaType.QR, "https://m.example.com/trip/hotel"));
        waitFor(() -> ScanCodeResultDaoImpl.getInstance().queryScanCodeResultAll());

        ScanHistoryActivity history = open("scan_history", ScanHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.scan_history_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("https://m.example.com/trip/hotel",
                ((TextView) row.findViewById(R.id.scan_record_content_txt_tv)).getText().toString());

        row.performClick();
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertNotNull(reopened);
        assertTrue(reopened.toUri(0), reopened.toUri(0).contains("m.example.com"));

        history.findViewById(R.id.navbar_right_container).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(ScanCodeResultDaoImpl.getInstance().queryScanCodeResultAll());
    }

    @Test
    public void helperDecodesTheCameraPhotoAndCopiesIt() throws Exception {
        ScanHelperActivity helper = open("scan_helper", ScanHelperActivity.class);
        Intent camera = photograph(helper, "WIFI:S:hotel;;");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(helper).receiveResult(camera, Activity.RESULT_OK, null);

        TextView result = helper.findViewById(R.id.recognition_result_tv);
        waitFor(() -> "WIFI:S:hotel;;".equals(result.getText().toString()) ? result : null);
        helper.findViewById(R.id.recognition_copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WIFI:S:hotel;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A camera that writes the photo may answer with an empty intent rather than none; the photo is decoded all the same. */
    @Test
    public void helperDecodesTheCameraPhotoWhenTheCameraAnswersWithAnEmptyIntent() throws Exception {
        ScanHelperActivity helper = open("scan_helper", ScanHelperActivity.class);
        Intent camera = photograph(helper, "WIFI:S:lobby;;");
        shadowOf(helper).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TextView result = helper.findViewById(R.id.recognition_result_tv);
        waitFor(() -> "WIFI:S:lobby;;".equals(result.getText().toString()) ? result : null);
    }

    /** The user leaves the help page while the photo is still being decoded: the late result is no crash. */
    @Test
    public void helperLeftWhileDecodingTakesTheLateResultQuietly() throws Exception {
        ScanHelperActivity helper = open("scan_helper", ScanHelperActivity.class);
        Intent camera = photograph(helper, "WIFI:S:pool;;");
        shadowOf(helper).receiveResult(camera, Activity.RESULT_OK, null);
        TextView result = helper.findViewById(R.id.recognition_result_tv);
        helper.getSupportFragmentManager().beginTransaction().remove(helper.getCurrentFragment()).commitNow();
        waitFor(() -> "WIFI:S:pool;;".equals(result.getText().toString()) ? result : null);
    }

    /** New ad data replaces the ads shown before instead of adding to them. */
    @Test
    public void bottomAdsShowOnlyTheLatestAds() {
        ScanBottomAdsView ads = new ScanBottomAdsView(app, null);
        List<ScanBottomAdsView.AdsElement> list = new ArrayList<>();
        list.add(new ScanBottomAdsView.AdsElement());
        list.add(new ScanBottomAdsView.AdsElement());
        ads.setImages(null, list);
        ads.setImages(null, list);
        assertEquals(2, ads.getChildCount());
    }

    @Test
    public void ocrUploadsAnAlbumPictureAndListsItsUrl() throws Exception {
        Files.write(new File(folder.getRoot(), "upload_alitrip.json").toPath(),
                "https://img.example/ocr.jpg".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        TestSignIn.signIn();
        ScanHomeActivity scan = open("scan", ScanHomeActivity.class);
        scan.findViewById(R.id.btn_ocr).performClick();
        ScanOcrActivity ocr = Robolectric.buildActivity(ScanOcrActivity.class, shadowOf(scan).getNextStartedActivity())
                .setup().get();

        ocr.findViewById(R.id.btn_selectphoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ocr).getNextStartedActivityForResult();
        Uri picked = galleryPicture(qrPicture("receipt"));
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ListView results = ocr.findViewById(R.id.result_lv);
        waitFor(() -> results.getAdapter().getCount() > 0 ? results : null);
        assertEquals("https://img.example/ocr.jpg", results.getAdapter().getItem(0));
    }

    @Test
    public void arWebPageOpensTheCameraUnderThePageForItsArPlugin() throws Exception {
        Intent intent = new Intent(app, ScanArH5Activity.class).putExtra(ScanArH5Activity.AR_URL_KEY, "https://ar.example/scan.html");
        ScanArH5Activity page = Robolectric.buildActivity(ScanArH5Activity.class, intent).setup().get();
        ViewGroup container = page.findViewById(R.id.scan_ar_fl);
        WVUCWebView webView = (WVUCWebView) container.getChildAt(0);

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://AR:5/scanOpenCamera?{}"));
        String answer = shadowOf((android.webkit.WebView) webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onSuccess"));
        assertNotNull(WVARContext.getInstance());
        assertEquals(2, container.getChildCount());
        assertEquals(WVARContext.getInstance().getViewHolder().getRoot(), container.getChildAt(0));
    }

    private <T extends Activity> T open(String page, Class<T> type) throws InterruptedException {
        return open(page, null, type);
    }

    private <T extends Activity> T open(String page, Bundle args, Class<T> type) throws InterruptedException {
        // the navigator drops a second opening of the same page within a second (a double tap)
        Thread.sleep(Math.max(0, lastOpened + 1100 - System.currentTimeMillis()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getNavigator().openPage(from, page, args, Anim.none));
        lastOpened = System.currentTimeMillis();
        Intent opened = shadowOf(from).getNextStartedActivity();
        shadowOf(from).clearNextStartedActivities();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, opened).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Taps the help page's photo row and, as the camera app does, writes a QR photo of the text where the media
     * store row it is given points; returns the camera intent.
     */
    private Intent photograph(ScanHelperActivity helper, String text) throws Exception {
        helper.findViewById(R.id.photo_action_rv).performClick();
        Intent camera = shadowOf(helper).getNextStartedActivityForResult().intent;
        try (Cursor row = app.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            Files.copy(qrPicture(text).toPath(), new File(row.getString(0)).toPath());
        }
        return camera;
    }

    /** A QR code picture holding the text, as a PNG file. */
    private File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The picture as the system gallery hands it over: a media store Uri whose row holds its path. */
    private Uri galleryPicture(File file) {
        return store.addImage("Camera", file.getAbsolutePath(), System.currentTimeMillis() / 1000, (int) file.length());
    }

    /** Runs the main looper until the background work has produced a value. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            T found = value.call();
            if (found != null) {
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}

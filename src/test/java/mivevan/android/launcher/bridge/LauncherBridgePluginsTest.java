package mivevan.android.launcher.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.launcher.PhotoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/** The launcher's bridge plugins, called as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBridgePluginsTest {
    private final String[] reply = new String[2];

    private SimpleJsBridge openPage(Activity page) {
        // the page stack follows the first Application of this JVM; a later test's page is put on it here
        if (!RunningPageStack.getPageStack().contains(page)) {
            RunningPageStack.pushPage(page);
        }
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        return bridge;
    }

    /** download_apk2 hands the file to the system's download service; when it is done the page hears it and the installer opens. */
    @Test
    public void downloadApkThenInstall() {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = openPage(page);
        JSONObject params = new JSONObject();
        params.put("url", "https://downloads.example/app-2.1.apk");
        params.put("is_auto_install", true);
        bridge.callMethod("download_apk2", params, r -> reply[0] = r, r -> reply[1] = "fail " + r);
        ShadowLooper.idleMainLooper();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        DownloadManager.Request request = shadowDownloads.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("https://downloads.example/app-2.1.apk", shadowOf(request).getUri().toString());
        assertNull(reply[0]);

        // the download service finishes and says so
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertTrue(reply[0] != null && reply[1] == null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zenvelix.rseller2.file_provider", install.getData().getAuthority());

        // another download finishing later neither answers the page again nor reopens the installer
        reply[0] = null;
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertNull(reply[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** image_picker opens the photo picker; the paths it returns go back to the page as a JSON list. */
    @Test
    public void imagePickerReturnsThePickedPaths() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = openPage(page);
        JSONObject params = new JSONObject();
        params.put("source", "gallery");
        params.put("media_type", "image");
        params.put("max_count", 1);
        bridge.callMethod("image_picker", params, r -> reply[0] = r, r -> reply[1] = "fail " + r);
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(257, picker.requestCode);
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/visa.jpg");
        // the page hands its activity results to the bridge
        bridge.onActivityResult(257, 257, new Intent().putStringArrayListExtra("selectList", picked));
        ShadowLooper.idleMainLooper();
        assertEquals(picked, JSON.parseArray(reply[0], String.class));
    }

    /** A user who leaves the photo picker without picking still gets an answer: an empty list. */
    @Test
    public void imagePickerAnswersAnEmptyListWhenTheUserPicksNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SimpleJsBridge bridge = openPage(Robolectric.buildActivity(Activity.class).setup().get());
        JSONObject params = new JSONObject();
        params.put("source", "gallery");
        params.put("max_count", 1);
        bridge.callMethod("image_picker", params, r -> reply[0] = r, r -> reply[1] = "fail " + r);
        ShadowLooper.idleMainLooper();
        bridge.onActivityResult(257, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", reply[0]);
    }

    /** The photo picker keeps a copy of each image the user picks, also when the gallery gives them the same name. */
    @Test
    public void photoPickerKeepsEachPickedImage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("maxCount", 2);
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, start).setup().get();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        Uri first = Uri.parse("content://gallery.example/images/1");
        Uri second = Uri.parse("content://gallery.example/images/2");
        for (Uri uri : new Uri[]{first, second}) {
            RoboCursor name = new RoboCursor();
            name.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
            name.setResults(new Object[][]{{"IMG_0001.jpg"}});
            shadowOf(select.getContentResolver()).setCursor(uri, name);
            shadowOf(select.getContentResolver()).registerInputStream(uri,
                    new ByteArrayInputStream(uri.getLastPathSegment().getBytes(StandardCharsets.UTF_8)));
        }
        ClipData clip = ClipData.newRawUri("", first);
        clip.addItem(new ClipData.Item(second));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, picked);

        ArrayList<String> paths = shadowOf(select).getResultIntent().getStringArrayListExtra("selectList");
        assertEquals(2, paths.size());
        assertEquals("1", new String(Files.readAllBytes(Paths.get(paths.get(0))), StandardCharsets.UTF_8));
        assertEquals("2", new String(Files.readAllBytes(Paths.get(paths.get(1))), StandardCharsets.UTF_8));
    }
}

package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.TripFlutterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;

/** The media bridges called as a page calls them: the picked cover comes back, an upload reports its progress to the page and to Flutter. */
@RunWith(RobolectricTestRunner.class)
public class MediaCreatorBridgeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String[] reply = new String[2];

    private void waitForReply() throws InterruptedException {
        Waits.until(() -> !(reply[0] == null && reply[1] == null));
    }

    @Test
    public void videoCoverOpensTheCoverPageAndRepliesWithThePickedCover() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        JSONObject params = new JSONObject();
        params.put("file_url", "/sdcard/DCIM/lake.mp4");
        bridge.callMethod("media_creator_video_cover", params, r -> reply[0] = r, r -> reply[1] = r);
        ShadowLooper.idleMainLooper();

        Intent cover = shadowOf(page).getNextStartedActivityForResult().intent;
        String url = cover.getStringExtra("url");
        assertTrue(url, url.contains("scene=selectCover") && url.contains("lake.mp4"));

        Intent picked = new Intent();
        picked.putExtra("coverPath", "/sdcard/DCIM/lake_cover.jpg");
        bridge.onActivityResult(6, Activity.RESULT_OK, picked);
        assertNotNull(reply[1], reply[0]);
        assertEquals("/sdcard/DCIM/lake_cover.jpg", JSON.parseObject(reply[0]).getString("cover_path"));
    }

    @Test
    public void fileUploadReportsProgressToThePageAndRepliesWithTheUrl() throws Exception {
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        Files.write(new File(folder.getRoot(), "upload_alitrip.json").toPath(),
                "https://img.example/up/lake.png".getBytes(StandardCharsets.UTF_8));
        File image = folder.newFile("lake.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // a Flutter page is open: the shared engine runs, and its Dart side hears the progress too
        Robolectric.buildActivity(TripFlutterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://flutter_view/publish/editor"))).setup();
        List<MethodCall> flutterEvents = new ArrayList<>();
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge")
                .setMethodCallHandler((call, result) -> flutterEvents.add(call));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleJsBridge bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
        List<String> events = new ArrayList<>();
        bridge.setEventCallback((event, data) -> events.add(event + " " + data));
        JSONObject params = new JSONObject();
        params.put("file_url", image.getAbsolutePath());
        params.put("media_type", "image");
        bridge.callMethod("media_file_upload", params, r -> reply[0] = r, r -> reply[1] = r);
        waitForReply();

        assertNotNull(reply[1], reply[0]);
        JSONObject result = JSON.parseObject(reply[0]);
        assertEquals("https://img.example/up/lake.png", result.getString("upload_url"));
        assertEquals(40, result.getIntValue("upload_width"));
        assertEquals(30, result.getIntValue("upload_height"));
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("media_file_upload.progress"));
        assertEquals(100, JSON.parseObject(events.get(events.size() - 1).split(" ", 2)[1]).getIntValue("progress"));
        MethodCall toFlutter = flutterEvents.get(flutterEvents.size() - 1);
        assertEquals("media_file_upload.progress", toFlutter.method);
        assertEquals("zenvelix_common_publish", JSON.parseObject((String) toFlutter.arguments).getString("biz"));
    }
}
